/*
 * Holds descriptive fields for a playable item and copies them through an Android Parcel by hand.
 * writeToParcel writes the fields in a fixed order, and MetaDataCreator.createFromParcel, reached
 * through CREATOR, must read them back in exactly that order. Nullable nested values get an int
 * flag first, 0 for null and 1 for present.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class MetaData(
    val title: String? = null,
    val analyticsTitle: String? = null,
    val analyticsReference: String? = null,
    val channel: Channel? = null,
    val subtitle: String? = null,
    val image: String? = null,
    val extras: Map<String, String>? = emptyMap()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(analyticsTitle)
        out.writeString(analyticsReference)
        // The 0/1 flag lets the reader tell a missing channel apart from one whose own fields come
        // next in the parcel.
        if (channel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            channel.writeToParcel(out, flags)
        }
        out.writeString(subtitle)
        out.writeString(image)
        if (extras == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The entry count goes before the pairs so the reader knows how many strings to read;
            // two entries give 1, 2, then four strings.
            out.writeInt(extras.size)
            for ((key, value) in extras) {
                out.writeString(key)
                out.writeString(value)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MetaData> = MetaDataCreator()
    }

    class MetaDataCreator : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            val title = parcel.readString()
            val analyticsTitle = parcel.readString()
            val analyticsReference = parcel.readString()
            val channel = if (parcel.readInt() == 0) null else Channel.CREATOR.createFromParcel(parcel)
            val subtitle = parcel.readString()
            val image = parcel.readString()
            // An empty map is written as flag 1 with size 0, so it comes back empty rather than
            // null.
            val extras = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                buildMap<String, String>(size) {
                    repeat(size) {
                        // The key is read before the value, matching the order writeToParcel uses
                        // for each pair.
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
            }
            return MetaData(
                title = title,
                analyticsTitle = analyticsTitle,
                analyticsReference = analyticsReference,
                channel = channel,
                subtitle = subtitle,
                image = image,
                extras = extras
            )
        }

        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
