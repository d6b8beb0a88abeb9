/*
 * Defines a fixed set of skin singletons, each tied to a CSS file name and sometimes a JS file
 * name, and carries them across a Parcel by name. Only the CSS name is written. The CREATOR passes
 * the parcel to a SkinParser, which maps that name back to the matching singleton. The JS name is
 * therefore restored from the object itself rather than read from the parcel.
 */
package be.zaltator.player.lib.model

import android.os.Parcel
import android.os.Parcelable
import be.zaltator.mobile.lib.ext.KParcelable

abstract class Skin(val cssFile: String, val jsFile: String? = null) : KParcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.cssFile)
    }

    object Sporza : Skin("sporza.css")
    object Vrt : Skin("vrt.css")
    object VrtNu : Skin("vrtnu.css", "vrtnu.js")
    object VrtNws : Skin("vrtnws.css")
    object KetnetJr : Skin("ketnetJr.css", "ketnetJr.js")
    object Ketnet : Skin("ketnet.css", "ketnet.js")
    object StuBru : Skin("stubru.css")
    object Radio1 : Skin("radio1.css")
    object Mnm : Skin("mnm.css")
    object Klara : Skin("klara.css")
    object Radio2 : Skin("radio2.css")
    object None : Skin("none.css")

    class SkinParser {
        // Unknown css names fall back to the default Vrt skin
        fun parseSkin(parcel: Parcel): Skin = when(parcel.readString()!!) {
            Sporza.cssFile -> Sporza
            VrtNu.cssFile -> VrtNu
            VrtNws.cssFile -> VrtNws
            KetnetJr.cssFile -> KetnetJr
            Ketnet.cssFile -> Ketnet
            StuBru.cssFile -> StuBru
            Radio1.cssFile -> Radio1
            Mnm.cssFile -> Mnm
            Klara.cssFile -> Klara
            Radio2.cssFile -> Radio2
            None.cssFile -> None
            else -> Vrt
        }

        companion object {
            fun fromParcel(parser: SkinParser, parcel: Parcel) = parser.parseSkin(parcel)
        }
    }

    companion object {
        /**
         * A single parser instance is created once here and shared by the CREATOR for every read.
         */
        private val parser = SkinParser()
        @JvmField
        val CREATOR: Parcelable.Creator<Skin> = SkinCreator(parser)
    }

    class SkinCreator(private val parser: SkinParser) : Parcelable.Creator<Skin> {
        override fun createFromParcel(source: Parcel): Skin = SkinParser.fromParcel(parser, source)
        override fun newArray(size: Int): Array<Skin?> = arrayOfNulls(size)
    }
}
