/*
 * Extension helpers read loosely typed channel maps; valueOf casts one entry, and mapList and
 * mapObject build on it to convert nested lists and maps.
 */
package app.mapper

import io.flutter.plugin.common.MethodCall

internal inline fun MethodCall.argumentsAsMap(): Map<String, Any?> = arguments()!!

internal fun <T : Any> Map<String, Any?>.mapList(
    key: String,
    mapper: (Map<String, Any>) -> T
): List<T> = valueOf<List<Map<String, Any>>>(key).mapNotNull(mapper)


internal fun <T : Any> Map<String, Any?>.mapObject(
    key: String,
    mapper: (Map<String, Any?>) -> T?
): T? = valueOf<Map<String, Any?>?>(key)?.let(mapper)


/**
 * The cast is unchecked, so a wrong type fails only where the value is later used, and a missing
 * key yields null.
 */
internal fun <T> Map<String, Any?>.valueOf(key: String): T = this[key] as T
