// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
package android.support.v4.media;

import android.net.Uri;
import android.os.Bundle;

public final class MediaDescriptionCompat {
    private final String mediaId;
    private final CharSequence title;
    private final CharSequence subtitle;
    private final Uri iconUri;
    private final Bundle extras;

    private MediaDescriptionCompat(Builder builder) {
        mediaId = builder.mediaId;
        title = builder.title;
        subtitle = builder.subtitle;
        iconUri = builder.iconUri;
        extras = builder.extras;
    }

    public String getMediaId() {
        return mediaId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private String mediaId;
        private CharSequence title;
        private CharSequence subtitle;
        private Uri iconUri;
        private Bundle extras;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setIconUri(Uri iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public MediaDescriptionCompat build() {
            return new MediaDescriptionCompat(this);
        }
    }
}
