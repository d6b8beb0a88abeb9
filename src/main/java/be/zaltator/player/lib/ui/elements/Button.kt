/*
 * A button styled from a ButtonSize and a ButtonStyle. The mode and the names of the left and
 * right icons are read from XML attributes while the properties are initialised. applyStyle then
 * sets height, padding, typography, background and text colour, and it sizes, tints and places the
 * compound icons. The icon setters load the drawables and call reapplyStyle, which restyles with
 * the current size and mode and requests a new layout.
 */
package be.zaltator.player.lib.ui.elements

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import resource.R

import design.ButtonSize
import design.IconBounds
import design.iconNameOf
import design.setTypography

import kotlin.math.roundToInt

class Button(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs, R.attr.element_button) {
    /**
     * The array is recycled at the end of init. Every read must therefore happen in a property
     * initializer declared above it.
     */
    private val attributes: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.Button, 0, 0)

    /**
     * This is only consulted inside applyStyle, so a change takes effect on the next reapplyStyle.
     */
    var disableIconColoring: Boolean = false
    /**
     * Assigning a new size does not restyle the button by itself; reapplyStyle has to be called
     * afterwards.
     */
    var size: ButtonSize = ButtonSize()
    /**
     * An attribute index that is missing or unknown falls back to PRIMARY through forIndex.
     */
    var mode: ButtonStyle = forIndex(attributes.getInt(R.styleable.Button_button_mode, 0))

    /**
     * A non-null name loads its drawable, whose setter restyles, and then restyles again. Setting
     * null only stores the name.
     */
    var iconLeft = iconNameOf(attributes.getString(R.styleable.Button_icon_left) ?: "")
        set(value) {
            field = value
            if (value != null) {
                iconLeftDrawable = ResourcesCompat.getDrawable(resources, value.getResourceId(), null)
                reapplyStyle()
            }
        }

    var iconRight = iconNameOf(attributes.getString(R.styleable.Button_icon_right) ?: "")
        set(value) {
            field = value
            if (value != null) {
                iconRightDrawable = ResourcesCompat.getDrawable(resources, value.getResourceId(), null)
                reapplyStyle()
            }
        }

    /**
     * During construction the backing field is initialised directly, so the setter and
     * reapplyStyle do not run before init.
     */
    var iconLeftDrawable: Drawable? = iconLeft?.let {
        ResourcesCompat.getDrawable(resources, it.getResourceId(), null)
    }
        set(value) {
            field = value
            reapplyStyle()
        }

    var iconRightDrawable: Drawable? = iconRight?.let {
        ResourcesCompat.getDrawable(resources, it.getResourceId(), null)
    }
        set(value) {
            field = value
            reapplyStyle()
        }

    /**
     * This runs after all property initializers, so both icon drawables are already loaded here.
     */
    init {
        applyStyle(size, mode)
        attributes.recycle()
    }

    fun reapplyStyle() {
        applyStyle(size, mode)
        requestLayout()
    }

    /**
     * The hover and activated states are read only at the moment of the call. Typography does not
     * follow later state changes unless the style is applied again.
     */
    fun applyStyle(buttonSize: ButtonSize, buttonMode: ButtonStyle) {
        height = resources.getDimension(buttonSize.height).toInt()
        this.mode = buttonMode
        gravity = Gravity.CENTER

        val padding = resources.getDimension(buttonSize.padding).toInt()
        setPadding(padding, 0, padding, 0)

        // An icon-only button keeps its content centred with no gap between icon and text. A
        // button with text aligns to the start and spaces the icon using the size's iconPadding.
        if (this.text.isNullOrEmpty()) {
            compoundDrawablePadding = 0
            gravity = Gravity.CENTER
        } else {
            includeFontPadding = false
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            compoundDrawablePadding = resources.getDimension(buttonSize.iconPadding).toInt()
        }

        val styleRef = when {
            this.isHovered -> buttonMode.fontHover
            this.isActivated -> buttonMode.fontActive
            else -> buttonMode.fontDefault
        }
        setTypography(this, resources.getString(styleRef))

        this.background = ResourcesCompat.getDrawable(resources, buttonMode.background, null)
        this.setTextColor(ResourcesCompat.getColorStateList(resources, buttonMode.textColor, null))

        val iconLeft = iconLeftDrawable
        val iconRight = iconRightDrawable

        iconLeft?.let {
            val iconBounds = computeIconBounds(it, buttonSize)
            it.setBounds(0, 0, iconBounds.width, iconBounds.height)

            if (!disableIconColoring) {
                // mode was set to buttonMode above, so the icons are tinted with the same colour
                // as the text.
                tintIcon(it, mode.textColor)
            }
        }

        iconRight?.let {
            val iconBounds = computeIconBounds(it, buttonSize)
            it.setBounds(0, 0, iconBounds.width, iconBounds.height)

            if (!disableIconColoring) {
                tintIcon(it, mode.textColor)
            }
        }

        // setCompoundDrawables uses each drawable's current bounds, which is why setBounds is
        // called above.
        this.setCompoundDrawables(iconLeft, null, iconRight, null)
    }

    /**
     * The icon is fitted into the size's width and height box while keeping its aspect ratio. With
     * a 24 by 24 box, a 48 by 24 icon (ratio 2) becomes 24 wide and 12 high, with a verticalOffset
     * of 12. A 24 by 48 icon becomes 12 by 24. A drawable without an intrinsic size reports -1 for
     * both dimensions, so it takes the square branch and fills the box.
     */
    private fun computeIconBounds(icon: Drawable, size: ButtonSize): IconBounds {
        val aspectRatio = icon.intrinsicWidth.toDouble() / icon.intrinsicHeight.toDouble()
        var maxIconWidth = resources.getDimensionPixelSize(size.iconWidth)
        var maxIconHeight = resources.getDimensionPixelSize(size.iconHeight)

        val horizontalOffset: Int
        val verticalOffset: Int

        when {
            icon.intrinsicWidth > icon.intrinsicHeight -> {
                horizontalOffset = 0
                val adjustedHeight = (maxIconWidth / aspectRatio).roundToInt()
                verticalOffset = maxIconHeight - adjustedHeight
                maxIconHeight = adjustedHeight
            }

            icon.intrinsicWidth == icon.intrinsicHeight -> {
                horizontalOffset = 0
                verticalOffset = 0
            }

            icon.intrinsicWidth < icon.intrinsicHeight -> {
                horizontalOffset = 0
                verticalOffset = 0
                maxIconWidth = (maxIconHeight * aspectRatio).roundToInt()
            }

            else -> {
                horizontalOffset = 0
                verticalOffset = 0
                maxIconWidth = 0
                maxIconHeight = 0
            }
        }

        return IconBounds(maxIconWidth, maxIconHeight, horizontalOffset, verticalOffset)
    }

    private fun tintIcon(drawable: Drawable, @ColorRes colorRes: Int) {
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
        val colors = ResourcesCompat.getColorStateList(resources, colorRes, null)
        DrawableCompat.setTintList(wrappedDrawable, colors)
    }

    companion object {
        private val MODES = mapOf(
            0 to ButtonStyle.PRIMARY,
            1 to ButtonStyle.SECONDARY,
            2 to ButtonStyle.TRANSPARENT
        )

        /**
         * An index outside 0 to 2, for example 5, falls back to PRIMARY.
         */
        private fun forIndex(modeIndex: Int) = MODES[modeIndex] ?: ButtonStyle.PRIMARY
    }
}
