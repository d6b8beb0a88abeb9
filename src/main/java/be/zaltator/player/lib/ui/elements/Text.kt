/*
 * A text view that takes a named typography style, either from the typography XML attribute at
 * inflation or from the style property later. It applies the style through TypographyHelper and
 * always drops the font's extra top and bottom padding.
 */
package be.zaltator.player.lib.ui.elements

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.StyleableIds
import helpers.TypographyHelper

/*
Usage:
        <be.zaltator.player.lib.ui.elements.Text
            android:id="@+id/testTypography"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:text="Test Text 8(-textstyle)" />

*/

open class Text: AppCompatTextView {

    /**
     * Each assignment reapplies the style at once.
     */
    var style: String? = null
        set(value) {
            field = value
            setTextStyle(style = value)
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextStyle(attrs = attrs)
    }

    fun setTextStyle(style: String? = null, attrs: AttributeSet? = null) {
        val overrideAttrs: TypedArray = context.theme.obtainStyledAttributes( attrs, StyleableIds.Text, 0, 0)
        val styleOverride = overrideAttrs.getString(StyleableIds.Text_typography)
        overrideAttrs.recycle()
        if (style != null || styleOverride != null) {
            // A style passed in wins over the XML value; with neither, no typography is applied,
            // but the padding is still removed.
            TypographyHelper.applyStyle(this, style ?: styleOverride!!)
        }
        // Remove padding on top and bottom from text
        this.includeFontPadding = false;
    }
}
