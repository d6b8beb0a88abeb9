/*
 * Flattens a set of player UI settings into an Android Parcel and rebuilds them. The writer and
 * the CREATOR's reader walk the same six fields in the same order. Booleans travel as ints, and
 * any non-zero int reads back as true. Each nullable seek value is written as a presence int,
 * followed by a double only when present.
 */
package be.zaltator.player.lib.model

import android.os.Parcel
import android.os.Parcelable

data class NativeUiConfiguration(
    val useNativeUiControls: Boolean,
    val showVideoTitleInline: Boolean,
    val showVideoTitleFullscreen: Boolean,
    val seekForward: Double?,
    val seekBackward: Double?,
    val customChromecastIntegration: Boolean) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (this.useNativeUiControls) 1 else 0)
        out.writeInt(if (this.showVideoTitleInline) 1 else 0)
        out.writeInt(if (this.showVideoTitleFullscreen) 1 else 0)
        // A present value writes 1 and then the double, so 10.0 becomes 1, 10.0. A null value
        // writes only 0, which is why the reader checks the flag before reading a double.
        this.seekForward?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        this.seekBackward?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
        out.writeInt(if (this.customChromecastIntegration) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NativeUiConfiguration> = NativeUiConfigurationCreator()
    }

    class NativeUiConfigurationCreator : Parcelable.Creator<NativeUiConfiguration> {
        /**
         * The reads must match the writer's order exactly, because swapping any two shifts every
         * later field.
         */
        override fun createFromParcel(parcel: Parcel) = NativeUiConfiguration(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<NativeUiConfiguration?> = arrayOfNulls(size)
    }
}
