/*
 * Shows or hides the player's control bar by running a script in the player view.
 */
package app.player.ext

import com.theoplayer.android.api.THEOplayerView

internal fun THEOplayerView.setControlBarVisible(visible: Boolean) {
    // Index 1 selects the second matching element; an empty value clears the inline display.
    val cmd = "document.getElementsByClassName(\"vjs-control-bar\")[1].style.display = \"${if (visible) "" else "none"}\""
    this.evaluateJavaScript(cmd) { result -> onJsResult(result) }
}

// The script result is not used.
fun onJsResult(str: String?) {

}
