// Stand-in for the video player SDK (a renderer that can't be had here).
package com.valsafen.android.api.player

fun interface RequestCallback<T> {
    fun handleResult(result: T)
}
