/*
 * Turns consent, vendor and purpose objects into plain string-keyed maps and reads purposes and
 * vendors back from maps. Every purpose and vendor reference is written as a one-entry map under
 * "id", which is the shape mapToPurpose and mapToVendor expect.
 */
package app.consent2

import app.consent.Consents
import app.consent.Purpose
import app.consent.VendorId
import be.zaltator.consents.protector.MediaVendor

fun Map<String, Any?>.mapToPurpose(): Purpose {
    return Purpose(
        id = getValue("id"),
    )
}

fun Map<String, Any?>.mapToVendor(): VendorId {
    return VendorId(
        id = getValue("id"),
    )
}

/**
 * T is taken from the call site, such as the id parameter's type.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any?>.getValue(key: String): T {
    return get(key) as T
}

fun MediaVendor.mediaVendorToMap(): Map<String, Any> {
    return mapOf(
        "name" to name,
        "vendorId" to vendorRefToMap(vendorId),
        "requiredPurposes" to requiredPurposes.map { purposeToMap(it) },
        "domainRegex" to domainRegex,
    )
}

/**
 * Special purposes reuse purposeToMap, so they share the "id" shape.
 */
fun Consents.consentToMap(): Map<String, Any> {
    return mapOf(
        "allowedVendors" to allowedVendors.map { vendorRefToMap(it) },
        "allowedPurposes" to allowedPurposes.map { purposeToMap(it) },
        "allowedSpecialPurposes" to allowedSpecialPurposes.map { purposeToMap(it) },
    )
}

fun purposeToMap(purpose: Purpose): Map<String, Any?> {
    return mapOf(
        "id" to purpose.id,
    )
}

fun vendorRefToMap(vendorId: VendorId): Map<String, Any?> {
    return mapOf(
        "id" to vendorId.id,
    )
}
