/*
 * Sealed root whose objects print as their simple class name and hash by that name.
 */
package states

sealed class NamedObject {
    /**
     * Objects with the same name share a hash, while equality stays identity-based.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return this::class.simpleName!!
    }

    object NamedObjectA : NamedObject()
    object NamedObjectB : NamedObject()
}
