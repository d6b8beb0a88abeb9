package app.consent

/**
 * A consent purpose by its id.
 */
data class Purpose(val id: String) {
    companion object {
        /** The purposes that the analytics summary covers when ads are measured too. */
        val ConsentPurposeIds = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")

        /** The purposes that the analytics summary covers without the advertising ones (2, 3, 4, 7). */
        val AltPurposeIds = listOf("1", "5", "6", "8", "9", "10")
    }
}

data class VendorId(val id: String)

/**
 * The vendors and purposes the user consented to.
 */
data class Consents(
    val allowedVendors: List<VendorId>,
    val allowedPurposes: List<Purpose>,
    val allowedSpecialPurposes: List<Purpose>,
)

/**
 * One character per purpose id, in their order: "1" when the purpose is allowed, "0" when not;
 * e.g. purposes 1 and 3 allowed of ids [1, 2, 3] gives "101".
 */
fun Consents.summarize(purposeIds: List<String>): String {
    val allowed = allowedPurposes.mapTo(HashSet(), Purpose::id)
    return purposeIds.joinToString("") { if (it in allowed) "1" else "0" }
}
