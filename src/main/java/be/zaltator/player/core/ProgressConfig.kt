/*
 * Two flags for whether playback progress is tracked and whether playback resumes from it, usable
 * with kotlinx.serialization and as an Android Parcelable. writeToParcel and ParcelCreator must
 * handle the same two ints in the same order.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ProgressConfig(
    val shouldTrackProgress: Boolean = false,
    val shouldResumeFromProgress: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as 1 or 0; reading treats any nonzero int as true.
        dest.writeInt(if (shouldTrackProgress) 1 else 0)
        dest.writeInt(if (shouldResumeFromProgress) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ProgressConfig> {
        override fun createFromParcel(source: Parcel): ProgressConfig {
            return ProgressConfig(
                (source.readInt() != 0),
                (source.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<ProgressConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field because Android looks up CREATOR by that name.
         */
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
