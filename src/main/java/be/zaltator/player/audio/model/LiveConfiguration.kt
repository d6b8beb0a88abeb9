package be.zaltator.player.audio.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Configuration for a live stream.
 *
 * @param channelCode The channel code of the live stream.
 * @param fallbackTitle The fallback title of the live stream.
 * @param fallbackSubtitle The fallback subtitle of the live stream.
 * @param fallbackImage The fallback image of the live stream.
 */
@Serializable
public data class LiveConfiguration(
    val channelCode: Int,
    val fallbackTitle: String? = null,
    val fallbackSubtitle: String? = null,
    val fallbackImage: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel. Null strings survive the
     * round trip because writeString and readString both carry null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(channelCode)
        out.writeString(fallbackTitle)
        out.writeString(fallbackSubtitle)
        out.writeString(fallbackImage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveConfiguration> = object : Parcelable.Creator<LiveConfiguration> {
            override fun createFromParcel(parcel: Parcel): LiveConfiguration {
                // Named arguments are still evaluated in source order, so the reads follow the
                // write order: channelCode, then the three strings.
                return LiveConfiguration(
                    channelCode = parcel.readInt(),
                    fallbackTitle = parcel.readString(),
                    fallbackSubtitle = parcel.readString(),
                    fallbackImage = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LiveConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
