/*
 * Turns a banner image URL into its rich-push variant. A null input gives null.
 */
package app.notification

object ImageUrlHelper {
    @JvmStatic
    fun normalizeImageUrl(bannerImageUrl: String?): String? {
        return bannerImageUrl.toRichPushImageUrl()
    }

    @JvmStatic
    fun String?.toRichPushImageUrl(): String? {
        return this?.run {
            if (startsWith("https")) {
                replace(
                    oldValue = "width640",
                    newValue = "native_mobile_rich_push_android"
                )
            } else {
                "https:$this".replace(
                    oldValue = "width640",
                    newValue = "native_mobile_rich_push_android"
                )
            }
        }
    }
}
