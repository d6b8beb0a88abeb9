/*
 * Represents distribution kinds as singleton objects in a sealed hierarchy that can be serialized
 * with kotlinx.serialization and written to a Parcel. Each object writes the int 1 as its parcel
 * payload, and its creator reads and discards that int and then returns the existing singleton.
 * Both objects write the same int, so the CREATOR used to read decides which object comes back.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable

@Serializable
public sealed class MediaDistributionType : Parcelable {

    @Serializable
    public object Preview : MediaDistributionType() {
        @Suppress("unused")
        @JvmField
        public val CREATOR: Parcelable.Creator<Preview> = PreviewCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        public class PreviewCreator : Parcelable.Creator<Preview> {
            override fun createFromParcel(parcel: Parcel): Preview {
                // Consuming the int keeps the parcel position aligned with what writeToParcel
                // wrote, so any values read after it line up.
                parcel.readInt()
                return Preview
            }

            override fun newArray(size: Int): Array<Preview?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Serializable
    public object VideoOnDemand : MediaDistributionType() {
        @Suppress("unused")
        @JvmField
        public val CREATOR: Parcelable.Creator<VideoOnDemand> = VideoOnDemandCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        public class VideoOnDemandCreator : Parcelable.Creator<VideoOnDemand> {
            override fun createFromParcel(parcel: Parcel): VideoOnDemand {
                parcel.readInt()
                return VideoOnDemand
            }

            override fun newArray(size: Int): Array<VideoOnDemand?> {
                return arrayOfNulls(size)
            }
        }
    }
}
