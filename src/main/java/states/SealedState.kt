package states

/**
 * Two singleton states that get their name and hash from NamedObject.
 */
sealed class SealedState : NamedObject() {
    object StateA : SealedState()
    object StateB : SealedState()
}
