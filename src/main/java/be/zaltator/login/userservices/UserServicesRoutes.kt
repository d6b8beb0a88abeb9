/*
 * Declares the user-services call that fetches a client's config, with the client id filling the
 * path.
 */
package be.zaltator.login.userservices

import be.zaltator.login.userservices.model.Config
import retrofit2.http.GET
import retrofit2.http.Path

internal interface UserServicesRoutes {
    @GET(".well-known/config/{client}")
    suspend fun config(@Path("client") client: String): Config
}
