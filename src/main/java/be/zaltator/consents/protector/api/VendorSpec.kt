/*
 * Holds one vendor's JSON fields; @Keep preserves the names so Gson can match keys.
 */
package be.zaltator.consents.protector.api

import androidx.annotation.Keep
import androidx.annotation.NonNull

@Keep
data class VendorSpec(
    @NonNull
    val vendorId: String,
    @NonNull
    val purposeIds: List<String>,
    @NonNull
    val regex: List<String>
)
