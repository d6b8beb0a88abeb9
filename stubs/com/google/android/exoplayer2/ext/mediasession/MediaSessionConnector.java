// Stand-in for ExoPlayer's MediaSessionConnector (an AAR that can't be had here): routes the media
// session's commands to the player and its preparer, and publishes the player's state and the
// queue navigator's description to the session.
package com.google.android.exoplayer2.ext.mediasession;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    public interface PlaybackPreparer {
        long getSupportedPrepareActions();

        void onPrepare(boolean playWhenReady);

        void onPrepareFromMediaId(String mediaId, boolean playWhenReady, Bundle extras);

        void onPrepareFromSearch(String query, boolean playWhenReady, Bundle extras);

        void onPrepareFromUri(Uri uri, boolean playWhenReady, Bundle extras);

        boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb);
    }

    private final MediaSessionCompat mediaSession;
    /**
     * These events don't refresh the metadata here, so callers must call
     * invalidateMediaSessionMetadata; the library does that itself when the item changes.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            publishState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            publishState();
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            publishState();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private TimelineQueueNavigator queueNavigator;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        // Only these commands reach the player or preparer in this stub; search and URI prepare or
        // play requests, seeks and skips fall to the empty defaults, whereas the library routes
        // them.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                if (player != null && playbackPreparer != null) {
                    playbackPreparer.onCommand(player, command, extras, cb);
                }
            }

            @Override
            public void onPrepare() {
                if (playbackPreparer != null) playbackPreparer.onPrepare(false);
            }

            @Override
            public void onPrepareFromMediaId(String mediaId, Bundle extras) {
                if (playbackPreparer != null) playbackPreparer.onPrepareFromMediaId(mediaId, false, extras);
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                if (playbackPreparer != null) playbackPreparer.onPrepareFromMediaId(mediaId, true, extras);
            }

            @Override
            public void onPlay() {
                if (player == null) return;
                if (player.getPlaybackState() == Player.STATE_IDLE && playbackPreparer != null) {
                    playbackPreparer.onPrepare(true);
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekToDefaultPosition();
                }
                player.play();
            }

            @Override
            public void onPause() {
                if (player != null) player.pause();
            }

            @Override
            public void onStop() {
                if (player != null) player.stop();
            }
        });
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setQueueNavigator(TimelineQueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        publishState();
    }

    /** Publishes the queue navigator's description of the current item as the session's metadata. */
    public void invalidateMediaSessionMetadata() {
        if (player != null && queueNavigator != null && player.getCurrentMediaItem() != null) {
            mediaSession.setMetadata(new MediaMetadataCompat(queueNavigator.getMediaDescription(player, player.getCurrentMediaItemIndex())));
        }
    }

    private void publishState() {
        int state;
        if (player == null) {
            state = PlaybackStateCompat.STATE_NONE;
        } else if (player.getPlayerError() != null) {
            state = PlaybackStateCompat.STATE_ERROR;
        } else {
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_READY:
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    state = PlaybackStateCompat.STATE_NONE;
            }
        }
        // Only the state and position are published, with no actions, speed or update time, unlike
        // the library.
        mediaSession.setPlaybackState(new PlaybackStateCompat(state, player == null ? 0 : player.getCurrentPosition()));
    }
}
