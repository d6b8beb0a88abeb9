/*
 * Device tokens sent on registration; by default Gson leaves null adobe and apns out of the JSON.
 */
package be.zaltator.vrt_push_gateway.networking

import androidx.annotation.Keep

@Keep
data class TokenWrapper(val fcm: String, val deviceId: String, val adobe: String?, val apns:String?)
