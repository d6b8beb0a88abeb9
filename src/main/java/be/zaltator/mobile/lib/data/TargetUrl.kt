/*
 * Pairs a stream URL with its type and offers two comparators for ranking candidate targets; each
 * returns 0 for ties, so a stable sort keeps the input order among equals.
 */
package be.zaltator.mobile.lib.data

import kotlinx.serialization.Serializable

@Serializable
data class TargetUrl(
    val type: TargetUrlType,
    val url: String
) {

    companion object {

        // Puts streamtheworld sources first
        val sourceComparator = Comparator { a: TargetUrl, b: TargetUrl ->
            when {
                // Returns 0 when both or neither URL contains streamtheworld.
                a.url.contains("streamtheworld") && b.url.contains("streamtheworld") -> 0
                // Only a mentions streamtheworld here, so a sorts ahead of b.
                a.url.contains("streamtheworld") -> -1
                b.url.contains("streamtheworld") -> 1
                else -> 0
            }
        }

        // Puts mpeg_dash targets first
        val typeComparator = Comparator { a: TargetUrl, b: TargetUrl ->
            when {
                a.type.value == "mpeg_dash" && b.type.value == "mpeg_dash" -> 0
                // Matching is exact and case-sensitive, so any other type string ties at 0.
                a.type.value == "mpeg_dash" -> -1
                b.type.value == "mpeg_dash" -> 1
                else -> 0
            }
        }
    }
}
