// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.player

fun interface RequestCallback<T> {
    fun handleResult(result: T)
}
