package be.zaltator.login.core.model

import android.os.Parcel
import android.os.Parcelable

import be.zaltator.login.userservices.ext.KParcelable

/**
 * Structure containing the Gigya tokens of a user.
 *
 * @property uid                  The ID of the user.
 * @property uidSignature         The signature when generated using the uid.
 * @property signatureTimestamp   The timestamp of the [uidSignature].
 */
data class GigyaTokens(
    val uid: String,
    val uidSignature: String,
    val signatureTimestamp: Long,
) : KParcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by reflection.
         */
        @JvmField
        val CREATOR : Parcelable.Creator<GigyaTokens> = object : Parcelable.Creator<GigyaTokens> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // !! fails on a null string instead of building tokens with null.
                GigyaTokens(uid = readString()!!, uidSignature = readString()!!, signatureTimestamp = readLong())
            }

            override fun newArray(size: Int) = arrayOfNulls<GigyaTokens>(size)
        }
    }

    /**
     * Field order must match createFromParcel: uid, uidSignature, then timestamp.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(uidSignature)
        writeLong(signatureTimestamp)
    }
}
