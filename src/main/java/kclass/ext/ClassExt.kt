package kclass.ext

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Long as JavaLong
import java.lang.Character as JavaCharacter
import java.lang.Byte as JavaByte
import java.lang.Float as JavaFloat
import java.lang.Boolean as JavaBoolean
import java.lang.Short as JavaShort
import java.lang.Double as JavaDouble

/**
 * Casts KClass to Java Class.
 *
 * @return [Class] for this [K] class instance.
 */
public fun <K : Any> KClass<K>.toJavaClass(): Class<K> {
    // Unchecked cast to the jClass behind the KClass. For a primitive KClass such as Int::class
    // this gives the primitive class int.
    return (this as ClassBasedDeclarationContainer).jClass as Class<K>
}

/**
 * Casts KClass to Java Object Class.
 *
 * @return [Class] that contains object type instead of primitive one (`int`, `boolean` and others)
 * for this [K] class instance.
 */
public fun <K : Any> KClass<K>.toJavaObjectClass(): Class<K> {
    // Primitive classes map to their boxed wrappers, e.g. Int::class gives java.lang.Integer
    // instead of int. Other classes pass through unchanged.
    return (this as ClassBasedDeclarationContainer).jClass.run {
        when {
            !isPrimitive -> this as Class<K>
            else -> when (name) {
                "int" -> Integer::class.java
                "void" -> Void::class.java
                "long" -> JavaLong::class.java
                "char" -> JavaCharacter::class.java
                "byte" -> JavaByte::class.java
                "float" -> JavaFloat::class.java
                "boolean" -> JavaBoolean::class.java
                "short" -> JavaShort::class.java
                "double" -> JavaDouble::class.java
                else -> this
            }
        }
    } as Class<K>
}

/**
 * Casts Java Class to KClass.
 */
public fun <K : Any> Class<K>.toKClass(): KClass<K> {
    return this.kotlin
}
