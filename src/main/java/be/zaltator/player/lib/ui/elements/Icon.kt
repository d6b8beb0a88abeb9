/*
 * An image view that shows a named icon, tinted with a colour resource and fitted to the centre.
 * Changing color or a non-null icon reapplies the drawable. startAnimation starts the current
 * drawable when it is an animated vector.
 */
package be.zaltator.player.lib.ui.elements

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import resource.R

import design.iconNameOf

@SuppressLint("AppCompatCustomView")
class Icon(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val attributes: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.Icon, 0, 0)

    /**
     * This holds a colour resource id, not a colour value. applyIcon resolves it, and a change
     * while icon is null has no visible effect.
     */
    var color: Int = attributes.getResourceId(R.styleable.Icon_android_color, R.color.color_text_default)
        set(value) {
            field = value
            applyIcon()
        }

    /**
     * Assigning null stores it without reapplying, so the previous image stays.
     */
    var icon: IconName? = iconNameOf(attributes.getString(R.styleable.Icon_name) ?: "")
        set(value) {
            field = value
            value?.let {
                applyIcon()
            }
        }

    /**
     * Property initializers have already read the attributes at this point, so recycling comes
     * last.
     */
    init {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        applyIcon()
        attributes.recycle()
    }

    private fun applyIcon() {
        icon?.let {
            // The drawable is wrapped and mutated so the tint stays on this view. If the resource
            // yields no drawable, the current image is kept.
            val drawable = ResourcesCompat.getDrawable(resources, it.resourceId, null)?.let { drawable ->
                DrawableCompat.wrap(drawable).mutate().apply {
                    DrawableCompat.setTint(this, ResourcesCompat.getColor(resources, color, null))
                }
            }
            if (drawable != null) {
                setImageDrawable(drawable)
            }
        }
    }

    /**
     * Start the animation of the icon (only works with vector animations)
     */
    fun startAnimation() {
        // The compat class and the framework class are separate types, so both are checked. Any
        // other drawable is left unanimated.
        if (drawable is AnimatedVectorDrawableCompat) {
            (drawable as AnimatedVectorDrawableCompat).start()
        } else if (drawable is AnimatedVectorDrawable) {
            (drawable as AnimatedVectorDrawable).start()
        }
    }
}
