// Stand-in for ExoPlayer (a renderer that can't be had here).
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int DISCONTINUITY_REASON_SEEK = 1;
    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    final class PositionInfo {
        public final int mediaItemIndex;
        public final long positionMs;

        /**
         * Only index and position here; the library's PositionInfo also carries window and period
         * identity, content position and ad indices.
         */
        public PositionInfo(int mediaItemIndex, long positionMs) {
            this.mediaItemIndex = mediaItemIndex;
            this.positionMs = positionMs;
        }
    }

    interface Listener {
        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onVolumeChanged(float volume) {
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    boolean isCurrentMediaItemLive();

    long getDuration();

    long getCurrentPosition();

    long getCurrentLiveOffset();

    PlaybackException getPlayerError();

    void seekToDefaultPosition();

    void prepare();

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void clearMediaItems();

    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(int mediaItemIndex, long positionMs);

    void seekTo(long positionMs);

    void seekBack();

    void seekForward();

    int getCurrentMediaItemIndex();

    MediaItem getCurrentMediaItem();

    float getVolume();

    void setVolume(float volume);

    PlaybackParameters getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setMediaItem(MediaItem mediaItem);

    void release();
}
