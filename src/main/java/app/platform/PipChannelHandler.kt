/*
 * Answers the "supportsNativePip" channel call with a Boolean that is true only when the API level
 * is at least 24 and the package manager reports the picture-in-picture system feature. Any other
 * method name is answered as not implemented.
 */
package app.platform

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PipChannelHandler(
    private val applicationContext: Context,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "supportsNativePip" -> {
                // PiP requires API 24+ (Android 7.0+)
                val sdkSupportsPip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

                // Also check if the device actually has PiP feature enabled
                val deviceHasPipFeature = if (sdkSupportsPip) {
                    applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                } else {
                    // Below API 24 the feature query is skipped and the answer is false.
                    false
                }

                val supportsPip = sdkSupportsPip && deviceHasPipFeature
                result.success(supportsPip)
            }
            else -> result.notImplemented()
        }
    }
}
