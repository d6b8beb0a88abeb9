/*
 * Parcels each quality as its height alone. The two subclasses share that layout and differ only
 * in their CREATOR, which chooses the constructor that receives the height read back.
 */
package be.zaltator.player.lib

import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.ext.KParcelable

/**
 * The video height to play at: at most the given height, or the quality closest to it.
 */
sealed class VideoQuality : KParcelable {
    abstract val verticalResolutionPx: Int

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(verticalResolutionPx)

    data class Maximum(override val verticalResolutionPx: Int) : VideoQuality() {
        companion object {
            @JvmField
            val CREATOR = creator(::Maximum)
        }
    }

    data class Exact(override val verticalResolutionPx: Int) : VideoQuality() {
        companion object {
            @JvmField
            val CREATOR = creator(::Exact)
        }
    }
}

/**
 * Maximum(720) parcels as 720, and Maximum.CREATOR reads it back as Maximum(720); the parcel holds
 * no type tag.
 */
private inline fun <reified T : VideoQuality> creator(crossinline create: (Int) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source.readInt())

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
