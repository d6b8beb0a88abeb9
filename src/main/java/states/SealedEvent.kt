package states

/**
 * Four singleton events, each printing and hashing by its own name.
 */
sealed class SealedEvent : NamedObject() {
    object EventA : SealedEvent()
    object EventB : SealedEvent()
    object EventC : SealedEvent()
    object EventD : SealedEvent()
}
