/*
 * Turns a nullable map into non-null strings, replacing null values with empty ones.
 */
package ads

fun Map<String, String?>?.sanitizeMap(): Map<String, String> =
    this?.mapValues {
        it.value ?: ""
    } ?: emptyMap()
