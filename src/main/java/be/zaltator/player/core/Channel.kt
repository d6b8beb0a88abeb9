/*
 * Identifies a channel by its name alone, and a channel can be written to a Parcel or serialized
 * with kotlinx.serialization. Equality and hashing depend only on channelName, so two instances
 * with the same name are interchangeable in comparisons and as map keys. The parcel carries just
 * that one string, written by writeToParcel and read back by ChannelCreator.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable

@Serializable
public class Channel(
    public val channelName: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Channel) return false

        if (channelName != other.channelName) return false

        return true
    }

    override fun hashCode(): Int {
        return channelName.hashCode()
    }

    override fun toString(): String {
        return "Channel(channelName=$channelName)"
    }

    public class ChannelCreator : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel.readString())
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<Channel> = ChannelCreator()

        /**
         * These are shared instances for known names; a Channel("een") built elsewhere still
         * equals een, because equality compares names.
         */
        public val een: Channel = Channel("een")
        public val canvas: Channel = Channel("canvas")
        public val ketnet: Channel = Channel("ketnet")
        public val radio1: Channel = Channel("radio1")
        public val radio2: Channel = Channel("radio2")
        public val mnm: Channel = Channel("mnm")
        public val stubru: Channel = Channel("stubru")
        public val klara: Channel = Channel("klara")
    }
}
