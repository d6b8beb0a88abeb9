// Stand-in for androidx.core's core-ktx bundleOf (an AAR that can't be had here).
package androidx.core.os

import android.os.Bundle
import android.os.Parcelable

/** A Bundle of the pairs; values are Parcelables, Doubles or Strings, as the app puts them. */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is Parcelable -> putParcelable(key, value)
            is Double -> putDouble(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.name} for key \"$key\"")
        }
    }
}
