/*
 * A compound control that shows an icon with an optional indicator bar above or below it, and
 * switches between an idle look and an active look. The constructor inflates the layout, reads the
 * alignment and the icon from XML, then draws the idle state. Later, setting active recolours the
 * icon, swaps in its Active variant if one exists, and shows or hides the chosen indicator.
 */
package be.zaltator.player.lib.ui.elements

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ColorIds
import app.resources.StyleableIds
import databinding.TopBottomButtonBinding
import design.iconNameOf

/*
Usage:
        <be.zaltator.player.lib.ui.elements.TopBottomButton
            android:id="@+id/topBottomButton"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            PlayerUiLib:align_indicator="top"
            PlayerUiLib:icon_name="arrowDown" />

*/

open class TopBottomButton: ConstraintLayout {

    private val binding: TopBottomButtonBinding
    private val typedArray: TypedArray
    private var alignIndicator: String? = null

    var active: Boolean = false
        set(value) {
            field = value
            updateState(value)
        }

    /**
     * Null leaves the drawn icon unchanged, and this setter does not reapply the active look.
     */
    var icon: IconName? = null
        set(value) {
            field = value
            value?.let {
                binding.iconView.icon = value
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation must come first, because the icon setter below writes into the binding.
        binding = TopBottomButtonBinding.inflate(LayoutInflater.from(context), this, true)

        typedArray = context.theme.obtainStyledAttributes( attrs, StyleableIds.TopBottomButton, 0, 0)
        alignIndicator = typedArray.getString(StyleableIds.TopBottomButton_align_indicator)
        // A missing icon_name attribute is passed to iconNameOf as an empty string.
        icon = iconNameOf(typedArray.getString(StyleableIds.TopBottomButton_icon_name) ?: "")
        typedArray.recycle()

        updateState(active)
    }

    private fun updateState(active: Boolean) {
        isActivated = active
        // Any other alignment value, or a missing one, leaves both indicators untouched.
        when (alignIndicator) {
            "top" -> binding.indicatorTop.alpha = if (active) 1f else 0f
            "bottom" -> binding.indicatorBottom.alpha = if (active) 1f else 0f
        }
        // With icon PlayPause, this looks up PlayPauseActive.
        val activeIcon = iconNameOf("${icon}Active")
        binding.iconView.icon = if (active && activeIcon != null) activeIcon else icon
        binding.iconView.color =
            if (active) ColorIds.player_video_controls_button_icon_color_active
                    else ColorIds.player_video_controls_button_icon_color_default
    }
}
