/*
 * Downloads a JSON vendor list and turns it into MediaVendor objects. The body is read as a JSON
 * object whose keys map to VendorSpec values, and each entry becomes one MediaVendor built from
 * its key, vendor id, purposes and regex strings.
 */
package be.zaltator.consents.protector.api

import app.http.ServerRedirect
import be.zaltator.consents.protector.MediaVendor

import bd.await

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import app.consent.Purpose
import app.consent.VendorId

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException
import java.io.InputStreamReader

class VendorListApi {
    private val client = OkHttpClient.Builder()
        .addInterceptor(ServerRedirect)
        .build()
    private val gson = Gson()
    private val baseUrl: String = "https://consent.example"

    @Throws(IOException::class)
    suspend fun vendorList(): List<MediaVendor> {
        val request = Request.Builder()
            .url("$baseUrl/vendorlistSP.json")
            .build()
        // Suspends until the call has completed
        val response = client.newCall(request).await()
        // A null body is raised as IOException, the type declared by @Throws.
        val body = response.body ?: throw IOException("Unexpected empty response body")

        // use closes the stream once parsing ends, even when Gson throws.
        return body.byteStream().use { inputStream ->
            val reader = JsonReader(InputStreamReader(inputStream))
            // TODO: Encoding
            val rawVendorSpecs: Map<String, VendorSpec> = gson.fromJson(reader, VendorSpecMapType().type)
            // Each pattern has doubled backslashes collapsed, so the characters a, \, \, d become
            // a, \, d.
            rawVendorSpecs.entries.map {
                MediaVendor(
                    it.key,
                    VendorId(it.value.vendorId),
                    it.value.purposeIds.map { purpose -> Purpose(purpose) },
                    it.value.regex.map { regex ->
                        // The backslash is encoded with an extra one
                        regex.replace("\\\\", "\\")
                    })
            }
        }
    }

    /**
     * The subclass keeps the full Map<String, VendorSpec> type at runtime, so Gson builds
     * VendorSpec values rather than plain maps.
     */
    class VendorSpecMapType : TypeToken<Map<String, VendorSpec>>()
}
