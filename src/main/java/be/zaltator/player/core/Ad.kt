/*
 * Defines two ad variants as a sealed hierarchy, and each variant can be written to and rebuilt
 * from an Android Parcel. The parcel stores values by position only, without names, so each
 * variant's writeToParcel and its Parcel constructor must handle the same fields in the same
 * order. Booleans are stored as ints, with 1 for true and 0 for false.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable

import be.zaltator.mobile.lib.ext.KParcelable

sealed class Ad : KParcelable {

    /**
     * Each subclass overrides this with a constructor property whose default is true.
     */
    abstract val useNativeIma: Boolean

    /**
     * adUnitId is the only field without a default, and its read in the Parcel constructor uses
     * !!, so a null string at that position throws.
     */
    data class GoogleAdManagerAd(
        val mrssId: String? = null,
        val adUnitId: String,
        val limitedAdTracking: Boolean = true,
        val childrenContent: Boolean = false,
        val idfa: String? = null,
        val consent: String? = null,
        val customerId: String? = null,
        val articleId: String? = null,
        val autoplay: Boolean = true,
        val startMuted: Boolean = false,
        override val useNativeIma: Boolean = true,
    ) : Ad() {
        // useNativeIma is not parceled and falls back to its default
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
        )

        /**
         * Writes ten values in the order the Parcel constructor reads them, and changing one side
         * alone shifts every later read. For example, limitedAdTracking=false is written as 0 and
         * read back as 0 != 0, which is false.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(mrssId)
            dest.writeString(adUnitId)
            dest.writeInt(if (limitedAdTracking) 1 else 0)
            dest.writeInt(if (childrenContent) 1 else 0)
            dest.writeString(idfa)
            dest.writeString(consent)
            dest.writeString(customerId)
            dest.writeString(articleId)
            dest.writeInt(if (autoplay) 1 else 0)
            dest.writeInt(if (startMuted) 1 else 0)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<GoogleAdManagerAd> = object : Parcelable.Creator<GoogleAdManagerAd> {
                override fun createFromParcel(source: Parcel): GoogleAdManagerAd = GoogleAdManagerAd(source)

                override fun newArray(size: Int): Array<GoogleAdManagerAd?> = arrayOfNulls(size)
            }
        }
    }

    data class UrlAd(
        val url: String,
        override val useNativeIma: Boolean = true,
    ) : Ad() {
        // useNativeIma is not parceled and falls back to its default
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        /**
         * Writes only the url, which matches the single read in the Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<UrlAd> = object : Parcelable.Creator<UrlAd> {
                override fun createFromParcel(source: Parcel): UrlAd = UrlAd(source)

                override fun newArray(size: Int): Array<UrlAd?> = arrayOfNulls(size)
            }
        }
    }
}
