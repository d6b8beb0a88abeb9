/*
 * Logs a throwable with a null message at ERROR, but only when the logger's `level` is at or below
 * `Log.ERROR`.
 */
package app.imageloader

import android.util.Log
import coil.util.Logger

fun Logger.error(tag: String, throwable: Throwable) {
    if (level <= Log.ERROR) {
        log(tag, Log.ERROR, null, throwable)
    }
}
