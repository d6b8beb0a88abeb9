/*
 * Declares a Retrofit endpoint that returns a deferred call fetching a list of ApiItem.
 */
package be.zaltator.player.lib.mediabrowser

import be.zaltator.player.lib.mediabrowser.data.ApiItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CarService {
    /**
     * The brand fills the path segment and the platform is sent as a query parameter.
     */
    @GET("{brand}/items")
    fun items(@Path("brand") brand: String, @Query("platform") platform: String): Call<List<ApiItem>>
}
