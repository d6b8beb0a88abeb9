/*
 * Declares the lookups a serializers module scope answers: contextual serializers by class and
 * type-argument serializers, and polymorphic strategies by base class plus serialized name or
 * value. It also declares copying its registrations into a SerializersModuleCollector.
 */
package serializers.polymorphic

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModuleCollector

@PublishedApi
internal sealed class SerializersModuleScope {
    abstract fun <T:Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<KSerializer<*>> = emptyList()): KSerializer<T>

    abstract fun registerTo(collector: SerializersModuleCollector)

    abstract fun <T:Any> getPolymorphic(baseClass: KClass<in T>, serializedClassName: String): DeserializationStrategy<out T>?

    abstract fun <T:Any> getDefaultPolymorphic(baseClass: KClass<in T>, value: T): SerializationStrategy<T>?
}
