// Stand-in for androidx.media's android.support.v4.media (an AAR that can't be had here): a small
// in-process media session, controller and browser.
package android.support.v4.media;

public final class MediaMetadataCompat {
    private final MediaDescriptionCompat description;

    public MediaMetadataCompat(MediaDescriptionCompat description) {
        this.description = description;
    }

    public MediaDescriptionCompat getDescription() {
        return description;
    }
}
