/*
 * Finds the media vendor whose domain patterns match an embed snippet, using a vendor list fetched
 * from the server once and cached for the life of the process. A failed fetch is logged and
 * returns null without caching, so the next lookup tries again.
 */
package be.zaltator.consents.protector

import android.util.Log
import be.zaltator.consents.protector.api.VendorListApi

object VrtMediaProtector {
    private val vendorApi = VendorListApi()
    private var cachedVendorList: List<MediaVendor>? = null

    private suspend fun requireVendorList(): List<MediaVendor>? {
        if (cachedVendorList != null)
            return cachedVendorList

        try {
            val vendorList = vendorApi.vendorList()
            cachedVendorList = vendorList
            return vendorList
        } catch (e: Exception) {
            Log.e("VrtMediaProtector", "Can't retrieve server-side vendor list", e)
            return null
        }
    }

    suspend fun vendorForEmbed(embedCode: String): MediaVendor? {
        val vendors = requireVendorList() ?: return null

        // The first vendor in list order with any matching pattern wins. Patterns are compiled on
        // every call and may match anywhere in the snippet.
        return vendors.find {
            it.domainRegex.any { domainRegex ->
                val regex = Regex(domainRegex)
                regex.containsMatchIn(embedCode)
            }
        }
    }
}
