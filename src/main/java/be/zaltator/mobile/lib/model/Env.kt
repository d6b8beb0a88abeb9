/*
 * Models the environments the app can target, each carrying a numeric id and base URLs for three
 * services. Production, Staging and Development are fixed singletons, while Local takes its URLs
 * at construction. Parcelling writes the id and then the three URLs. Reading takes all four values
 * back in that same order and maps the id back to the matching singleton. Any other id becomes a
 * Local built from the parcelled URLs.
 */
package be.zaltator.mobile.lib.model

import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.ext.KParcelable
import kotlinx.serialization.Serializable

/**
 * The different environments you can run this app in.
 */
@Serializable
sealed class Env(
    val id: Int,
    val mediaServices: String,
    val ddtServices: String,
    val nowOnAirServices: String
) : KParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Env> =
            EnvCreator(this)

        // All four values are always read, so the parcel stays in step whichever environment it holds.
        private fun readEnv(parcel: Parcel): Env {
            // The read order (one int, then three strings) must mirror writeToParcel exactly, or
            // every later field is misread; a null string throws at the !! assertion.
            val id = parcel.readInt()
            val mediaServices = parcel.readString()!!
            val ddtServices = parcel.readString()!!
            val nowOnAirServices = parcel.readString()!!
            // For example, id 1 yields the Staging singleton and discards the three parcelled
            // URLs, while id 3 (or any unlisted id) builds Local from them.
            return when (id) {
                Production.id -> Production
                Staging.id -> Staging
                Development.id -> Development
                else -> Local(mediaServices, ddtServices, nowOnAirServices)
            }
        }

        /**
         * Delegates to the companion's private readEnv so the decoding logic lives in one place.
         */
        private class EnvCreator(private val companion: Env.Companion) : Parcelable.Creator<Env> {
            override fun createFromParcel(source: Parcel): Env =
                companion.readEnv(source)

            override fun newArray(size: Int): Array<Env?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Writes id first because readEnv needs it last to choose the subtype, but it must still come
     * first in the stream.
     */
    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeInt(id)
        writeString(mediaServices)
        writeString(ddtServices)
        writeString(nowOnAirServices)
    }

    @Serializable
    object Production : Env(
        id = 0,
        mediaServices = "https://media-services-public.broadcaster.example/vualto-video-aggregator-web/rest/external/v2/",
        ddtServices = "https://ddt.profiel.broadcaster.example/",
        nowOnAirServices = "https://services-nowonair-service.broadcaster.example/external/v1/"
    )

    @Serializable
    object Staging : Env(
        id = 1,
        mediaServices = "https://media-services-public-stag.broadcaster.example/vualto-video-aggregator-web/rest/external/v2/",
        ddtServices = "https://ddt.profiel-stag.broadcaster.example/",
        nowOnAirServices = "https://services-nowonair-service-stag.broadcaster.example/external/v1/"
    )

    @Serializable
    object Development : Env(
        id = 2,
        mediaServices = "https://media-services-public-dev.broadcaster.example/vualto-video-aggregator-web/rest/external/v2/",
        ddtServices = "https://ddt.profiel-dev.broadcaster.example/",
        nowOnAirServices = "https://services-nowonair-service-dev.broadcaster.example/external/v1/"
    )

    /**
     * Passes id 3 and its own URLs to the base class, so writeToParcel sends these custom URLs and
     * readEnv rebuilds an equal Local.
     */
    @Serializable
    data class Local(
        val localMediaServices: String,
        val localDdtServices: String,
        val localNowOnAirServices: String
    ) : Env(3, localMediaServices, localDdtServices, localNowOnAirServices)
}
