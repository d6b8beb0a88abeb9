package http

import android.content.Context
import android.webkit.WebSettings

object HttpUtils {
    /** The user agent of the device's web view. */
    fun getDefaultUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)
}
