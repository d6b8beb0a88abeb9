/*
 * Context checks for the platform API level and for picture-in-picture support, which needs both
 * API 24 and the system feature.
 */
package app.player.ext

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal fun Context.isPictureInPictureSupported(): Boolean =
    isApi24OrLater() && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

internal fun Context.isApi24OrLater(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

internal fun Context.isApi26OrLater(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
