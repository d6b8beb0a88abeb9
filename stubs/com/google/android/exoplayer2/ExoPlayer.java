// Stand-in for ExoPlayer (a renderer that can't be had here).
// The player that Builder makes decodes nothing: it keeps its media item, state, position (running
// with the clock while it plays), volume and speed, and tells its listeners of each change. A
// prepared item buffers while standin.StreamReader reads its stream, then is ready with the length
// and liveness that the stream tells (an item whose stream tells nothing has no known duration and
// is not live); one with a known duration ends there (STATE_ENDED).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import java.util.ArrayList;
import java.util.List;
import standin.StreamReader;

public interface ExoPlayer extends Player {
    void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);

    void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy);

    void setWakeMode(int wakeMode);

    final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The factory is ignored in this stub, whereas the library builds its media sources from
         * it; the player built here decodes and renders nothing.
         */
        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            return this;
        }

        public ExoPlayer build() {
            return new PlainPlayer();
        }
    }

    final class PlainPlayer implements ExoPlayer {
        private static final long SEEK_BACK_INCREMENT_MS = 5_000;
        private static final long SEEK_FORWARD_INCREMENT_MS = 15_000;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Listener> listeners = new ArrayList<>();
        private MediaItem mediaItem;
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private boolean playing;
        private long positionMs;
        private long playingSince;
        private long durationMs = C.TIME_UNSET;
        private boolean live;
        private final Runnable reachEnd = () -> {
            positionMs = durationMs;
            setState(STATE_ENDED);
        };
        private float volume = 1f;
        private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);

        private interface Event {
            void send(Listener listener);
        }

        private void tell(Event event) {
            for (Listener listener : new ArrayList<>(listeners)) {
                event.send(listener);
            }
        }

        private void setState(int newState) {
            if (state != newState) {
                state = newState;
                tell(l -> l.onPlaybackStateChanged(newState));
            }
            updatePlaying();
        }

        private void updatePlaying() {
            boolean nowPlaying = playWhenReady && state == STATE_READY;
            if (nowPlaying != playing) {
                positionMs = getCurrentPosition();
                playingSince = SystemClock.elapsedRealtime();
                playing = nowPlaying;
                tell(l -> l.onIsPlayingChanged(nowPlaying));
            }
            scheduleEnd();
        }

        /** While it plays, or once it stands at its end, a ready item with a known duration ends. */
        private void scheduleEnd() {
            handler.removeCallbacks(reachEnd);
            if (state == STATE_READY && durationMs != C.TIME_UNSET && (playing || positionMs >= durationMs)) {
                handler.postDelayed(reachEnd, (long) Math.max(0, (durationMs - getCurrentPosition()) / playbackParameters.speed));
            }
        }

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        /**
         * Ignored in this stub; the library applies the attributes to its audio output and, when
         * asked, manages audio focus.
         */
        @Override
        public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        }

        /**
         * Ignored here; the library pauses playback when audio output becomes noisy if this is on.
         */
        @Override
        public void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy) {
        }

        /**
         * Ignored here; the library holds wake or Wi-Fi locks according to the mode.
         */
        @Override
        public void setWakeMode(int wakeMode) {
        }

        @Override
        public boolean isCurrentMediaItemLive() {
            return live;
        }

        @Override
        public long getDuration() {
            return durationMs;
        }

        @Override
        public long getCurrentPosition() {
            if (!playing) {
                return positionMs;
            }
            long position = positionMs + (long) ((SystemClock.elapsedRealtime() - playingSince) * playbackParameters.speed);
            return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
        }

        /**
         * Always unset in this stub, unlike the library, which gives the offset from the live edge
         * for a live item.
         */
        @Override
        public long getCurrentLiveOffset() {
            return C.TIME_UNSET;
        }

        /**
         * Always null, since this stub never fails, whereas the library returns the error that put
         * the player in the idle state.
         */
        @Override
        public PlaybackException getPlayerError() {
            return null;
        }

        /**
         * Goes to 0 here; the library seeks to the item's default position, which for a live
         * stream lies near the live edge.
         */
        @Override
        public void seekToDefaultPosition() {
            seekTo(0);
        }

        @Override
        public void prepare() {
            if (mediaItem != null && state == STATE_IDLE) {
                setState(STATE_BUFFERING);
                MediaItem item = mediaItem;
                StreamReader.read(item.localConfiguration == null ? null : item.localConfiguration.uri, info -> {
                    if (mediaItem == item && state == STATE_BUFFERING) {
                        durationMs = Double.isNaN(info.getDuration()) ? C.TIME_UNSET : (long) (info.getDuration() * 1000);
                        live = info.getLive();
                        setState(STATE_READY);
                    }
                });
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void play() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public void stop() {
            setState(STATE_IDLE);
        }

        @Override
        public void clearMediaItems() {
            mediaItem = null;
            positionMs = 0;
            durationMs = C.TIME_UNSET;
            live = false;
            setState(STATE_IDLE);
            tell(l -> l.onMediaItemTransition(null, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        }

        @Override
        public int getPlaybackState() {
            return state;
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                tell(l -> l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST));
            }
            updatePlaying();
        }

        @Override
        public void seekTo(int mediaItemIndex, long positionMs) {
            PositionInfo old = new PositionInfo(0, getCurrentPosition());
            this.positionMs = Math.max(0, positionMs);
            playingSince = SystemClock.elapsedRealtime();
            PositionInfo now = new PositionInfo(mediaItemIndex, this.positionMs);
            tell(l -> l.onPositionDiscontinuity(old, now, DISCONTINUITY_REASON_SEEK));
            if (state == STATE_ENDED && this.positionMs < durationMs) {
                setState(STATE_READY);
            }
            scheduleEnd();
        }

        @Override
        public void seekTo(long positionMs) {
            seekTo(0, positionMs);
        }

        @Override
        public void seekBack() {
            seekTo(getCurrentPosition() - SEEK_BACK_INCREMENT_MS);
        }

        @Override
        public void seekForward() {
            seekTo(getCurrentPosition() + SEEK_FORWARD_INCREMENT_MS);
        }

        /**
         * Fixed at 0 here, whatever index seekTo was given.
         */
        @Override
        public int getCurrentMediaItemIndex() {
            return 0;
        }

        @Override
        public MediaItem getCurrentMediaItem() {
            return mediaItem;
        }

        @Override
        public float getVolume() {
            return volume;
        }

        @Override
        public void setVolume(float volume) {
            if (this.volume != volume) {
                this.volume = volume;
                tell(l -> l.onVolumeChanged(volume));
            }
        }

        @Override
        public PlaybackParameters getPlaybackParameters() {
            return playbackParameters;
        }

        @Override
        public void setPlaybackParameters(PlaybackParameters playbackParameters) {
            positionMs = getCurrentPosition();
            playingSince = SystemClock.elapsedRealtime();
            this.playbackParameters = playbackParameters;
            scheduleEnd();
        }

        @Override
        public void setMediaItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            positionMs = 0;
            durationMs = C.TIME_UNSET;
            live = false;
            playingSince = SystemClock.elapsedRealtime();
            tell(l -> l.onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        }

        @Override
        public void release() {
            setState(STATE_IDLE);
            listeners.clear();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
