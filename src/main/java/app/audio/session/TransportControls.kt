package app.audio.session

import android.support.v4.media.session.MediaControllerCompat
import androidx.core.os.bundleOf
import be.zaltator.player.audio.model.AudioConfiguration

/**
 * Asks the player service's session to prepare the configuration, and to play it when
 * playWhenReady is set; the service reads it from the AudioConfig extra.
 */
fun MediaControllerCompat.TransportControls.playConfiguration(configuration: AudioConfiguration, playWhenReady: Boolean) {
    val extras = bundleOf("be.zaltator.audio.service.extra.AudioConfig" to configuration)
    if (playWhenReady) {
        playFromMediaId(configuration.mediaUri.rawUri, extras)
    } else {
        prepareFromMediaId(configuration.mediaUri.rawUri, extras)
    }
}
