package states

/**
 * Nine singleton signals that print and hash by their class names. They are declared out of letter
 * order, with VariantH directly after VariantC.
 */
sealed class SealedSignal : NamedObject() {
    object VariantA : SealedSignal()
    object VariantB : SealedSignal()
    object VariantC : SealedSignal()

    object VariantH : SealedSignal()
    object VariantF : SealedSignal()
    object VariantG : SealedSignal()
    object VariantE : SealedSignal()
    object VariantD : SealedSignal()
    object VariantI : SealedSignal()
}
