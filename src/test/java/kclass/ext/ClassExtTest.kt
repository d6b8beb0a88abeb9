/*
 * Checks that toJavaObjectClass turns the KClass of primitive long and boolean into their
 * java.lang box classes and keeps String as it is.
 */
package kclass.ext

import org.junit.Assert.assertEquals
import org.junit.Test

class ClassExtTest {
    @Test
    fun primitiveClassesBecomeTheirBoxesAndOthersStay() {
        assertEquals(java.lang.Long::class.java, Long::class.javaPrimitiveType!!.kotlin.toJavaObjectClass())
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaPrimitiveType!!.kotlin.toJavaObjectClass())
        assertEquals(String::class.java, String::class.toJavaObjectClass())
    }
}
