/*
 * A layout holding an inflated button and a label. A click anywhere on the layout runs callback.
 * The label's fade-in and delayed fade-out are delegated to view extension functions.
 */
package be.zaltator.player.lib.ui.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import resource.R

import databinding.ForwardBackwardButtonBinding

import design.iconNameOf

import app.player.ext.debouncedFadeOut
import app.player.ext.fadeIn

import kotlinx.coroutines.Job

class ForwardBackwardButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding = ForwardBackwardButtonBinding.inflate(LayoutInflater.from(context), this, true)
    private val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ForwardBackwardButton, 0, 0)

    /**
     * The initial value is read from the inflated button before init sets the XML icon. Assigning
     * null stores it but leaves the inner button's icon unchanged.
     */
    var icon: IconName? = binding.button.icon
        set(value) {
            field = value
            if (value != null) {
                binding.button.icon = value
            }
        }
    var label: CharSequence = binding.label.text
        set(value) {
            field = value
            binding.label.text = value
        }

    init {
        val iconName = attributes.getString(R.styleable.ForwardBackwardButton_icon_name) ?: ""
        attributes.recycle()
        binding.button.icon = iconNameOf(iconName)

        // callback is read at click time, so it can be assigned after construction. While it is
        // null, clicks do nothing.
        setOnClickListener {
            callback?.invoke()
        }
    }

    var callback: (() -> Unit)? = null

    fun fadeLabel(duration: Long) {
        binding.label.fadeIn(duration)
    }

    /**
     * The label is set to GONE once it has faded. The caller keeps the returned Job and passes it
     * back in on the next call.
     */
    fun animateLabel(hideDelay: Long, fadeDuration: Long, fadeOutJob: Job?): Job? {
        return binding.label.debouncedFadeOut(hideDelay, fadeDuration, setGone = true, fadeOutJob)
    }
}
