/*
 * Parcels every action as one long: the skip seconds for SkipForward and SkipBackward, and zero
 * for the objects. Each CREATOR reads that long back. The objects ignore it and return their
 * shared instance, while the skips are rebuilt with it.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.ext.KParcelable
import kotlinx.serialization.Serializable

/**
 * The actions a player offers its user (in its notification); skips carry their seconds.
 */
@Serializable
sealed class PlayerAction : KParcelable {
    /**
     * Parcelling lives in the base class, so every subclass writes the same layout and only its
     * CREATOR differs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // SkipBackward(15) writes 15; Pause, Stop and the other objects write 0.
        dest.writeLong((this as? SkipForward)?.seconds ?: (this as? SkipBackward)?.seconds ?: 0L)
    }

    @Serializable
    object Pause : PlayerAction() {
        @JvmField
        val CREATOR = creator { Pause }
    }

    @Serializable
    object Stop : PlayerAction() {
        @JvmField
        val CREATOR = creator { Stop }
    }

    @Serializable
    object NextTrack : PlayerAction() {
        @JvmField
        val CREATOR = creator { NextTrack }
    }

    @Serializable
    object PreviousTrack : PlayerAction() {
        @JvmField
        val CREATOR = creator { PreviousTrack }
    }

    @Serializable
    object Close : PlayerAction() {
        @JvmField
        val CREATOR = creator { Close }
    }

    @Serializable
    data class SkipForward(val seconds: Long) : PlayerAction() {
        companion object {
            @JvmField
            val CREATOR = creator { SkipForward(it) }
        }
    }

    @Serializable
    data class SkipBackward(val seconds: Long) : PlayerAction() {
        companion object {
            @JvmField
            val CREATOR = creator { SkipBackward(it) }
        }
    }
}

/**
 * T is reified so that arrayOfNulls can build a typed array for newArray.
 */
private inline fun <reified T : PlayerAction> creator(crossinline create: (seconds: Long) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source.readLong())

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
