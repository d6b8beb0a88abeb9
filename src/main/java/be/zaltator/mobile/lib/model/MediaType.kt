/*
 * Marks a stream as video or audio through two singleton subtypes, each implementing Parcelable
 * with its own CREATOR. Each writes a single int and reads one back, returning the singleton
 * regardless of its value. The subtype is chosen by which CREATOR reads the parcel.
 */
package be.zaltator.mobile.lib.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A class used to indicate whether video or audio is streamed.
 * */
@Serializable
sealed class MediaType : Parcelable {
    @Serializable
    object Video : MediaType() {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel): Video {
                // Consumes the int written by writeToParcel so later reads stay aligned; its value
                // is ignored.
                parcel.readInt()
                return Video
            }

            override fun newArray(size: Int): Array<out Video?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Writes one int so the parcel is not empty; createFromParcel reads it back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    @Serializable
    object Audio : MediaType() {
        @JvmField
        val CREATOR: Parcelable.Creator<Audio> = object : Parcelable.Creator<Audio> {
            override fun createFromParcel(parcel: Parcel): Audio {
                // Reads and discards the int, matching Video's handling.
                parcel.readInt()
                return Audio
            }

            override fun newArray(size: Int): Array<out Audio?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
}
