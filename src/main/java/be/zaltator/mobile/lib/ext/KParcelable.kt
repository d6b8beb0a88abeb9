package be.zaltator.mobile.lib.ext

import android.os.Parcelable

/**
 * A Parcelable that holds no file descriptors.
 */
interface KParcelable : Parcelable {
    override fun describeContents() = 0
}
