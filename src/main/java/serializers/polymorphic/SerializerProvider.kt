/*
 * Picks a serializer from the serializers of a type's arguments. It either returns one fixed
 * serializer or delegates to a stored function.
 */
package serializers.polymorphic

import kotlinx.serialization.KSerializer

@PublishedApi
internal abstract class SerializerProvider {

    class FixedSerializerProvider : SerializerProvider() {
        /**
         * Must be assigned before resolve, equals or hashCode, since each of them reads it.
         */
        lateinit var serializer: KSerializer<*>

        override fun resolve(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> = serializer

        /**
         * Two fixed providers are equal when their serializers are equal; LambdaSerializerProvider
         * keeps identity equality.
         */
        override fun equals(other: Any?): Boolean = (other is FixedSerializerProvider) && other.serializer == serializer
        override fun hashCode(): Int = serializer.hashCode()
    }

    class LambdaSerializerProvider : SerializerProvider() {
        lateinit var resolver: (typeArgumentsSerializers: List<KSerializer<*>>) -> KSerializer<*>

        override fun resolve(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> =
            resolver(typeArgumentsSerializers)
    }

    abstract fun resolve(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>

}
