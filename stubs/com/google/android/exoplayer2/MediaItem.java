// Stand-in for ExoPlayer (a renderer that can't be had here).
package com.google.android.exoplayer2;

public final class MediaItem {
    public static final class LiveConfiguration {
        public final long targetOffsetMs;

        private LiveConfiguration(long targetOffsetMs) {
            this.targetOffsetMs = targetOffsetMs;
        }

        public static final class Builder {
            private long targetOffsetMs = C.TIME_UNSET;

            public Builder setTargetOffsetMs(long targetOffsetMs) {
                this.targetOffsetMs = targetOffsetMs;
                return this;
            }

            public LiveConfiguration build() {
                return new LiveConfiguration(targetOffsetMs);
            }
        }
    }

    public static final class LocalConfiguration {
        /**
         * A String here; in the library this field is an android.net.Uri.
         */
        public final String uri;
        public final Object tag;

        private LocalConfiguration(String uri, Object tag) {
            this.uri = uri;
            this.tag = tag;
        }
    }

    public final LocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;

    private MediaItem(LocalConfiguration localConfiguration, LiveConfiguration liveConfiguration) {
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
    }

    public static final class Builder {
        private String uri;
        private Object tag;
        private LiveConfiguration liveConfiguration = new LiveConfiguration.Builder().build();

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLiveConfiguration(LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri == null ? null : new LocalConfiguration(uri, tag), liveConfiguration);
        }
    }
}
