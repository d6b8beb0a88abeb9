/*
 * Describes a media vendor, its consent id, needed purposes and embed-matching patterns.
 */
package be.zaltator.consents.protector

import app.consent.Purpose
import app.consent.VendorId

data class MediaVendor(
    val name: String,
    val vendorId: VendorId,
    val requiredPurposes: List<Purpose>,
    val domainRegex: List<String>
)
