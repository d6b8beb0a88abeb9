/*
 * Models a media source as either an http/https stream URL or a reference under the
 * vrtmediareference scheme, with parse choosing the variant from the URI scheme. Each variant
 * writes its single string into a Parcel and rebuilds itself from that string through its CREATOR.
 * Equality and hashing also use only that string.
 */
package be.zaltator.player.core

import android.os.Parcel
import android.os.Parcelable
import java.net.URI
import kotlinx.serialization.Serializable

@Serializable
sealed class MediaUri : Parcelable {
    /**
     * The full URI form: a Stream returns its url unchanged, while a Vrt adds the scheme prefix to
     * its reference.
     */
    abstract val rawUri: String

    @Serializable
    class Stream(val url: String) : MediaUri() {
        override val rawUri: String = url

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Stream) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(url)
        }

        override fun toString(): String {
            return url
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Stream> = object : Parcelable.Creator<Stream> {
                override fun createFromParcel(parcel: Parcel): Stream {
                    // The read must mirror the single writeString in writeToParcel; a null read
                    // here throws instead of producing a Stream.
                    return Stream(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Stream?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Serializable
    class Vrt(val mediaReference: String) :
        MediaUri() {
        override val rawUri: String = "vrtmediareference://$mediaReference"

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Vrt) return false

            if (mediaReference != other.mediaReference) return false

            return true
        }

        override fun hashCode(): Int {
            return mediaReference.hashCode()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(mediaReference)
        }

        override fun toString(): String {
            // Returns the bare reference rather than rawUri, so this string is not accepted by
            // parse.
            return mediaReference
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Vrt> = object : Parcelable.Creator<Vrt> {
                override fun createFromParcel(parcel: Parcel): Vrt {
                    return Vrt(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Vrt?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        fun parse(source: String): MediaUri {
            // Malformed syntax makes URI.create throw before any scheme check. The scheme match
            // below is exact, so an upper-case "HTTPS" reaches the error branch, which throws
            // IllegalStateException.
            val uri = URI.create(source)
            return when (uri.scheme) {
                "vrtmediareference" -> Vrt(
                    uri.authority
                )

                "http", "https" -> Stream(
                    source
                )

                else -> error("MediaUri: The source you are using is not supported. Either use a VrtMediaReference (like vrtmediareference://pbs-pub-9bcf4d1f-xxx) or a stream url (starting with http or https)")
            }
        }
    }
}
