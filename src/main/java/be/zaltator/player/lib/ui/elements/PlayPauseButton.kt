/*
 * Wraps an icon that switches between "playPause" and "playPauseActive", each with a matching
 * accessibility description. playing records which state is shown. updateState skips repeated
 * states and runs the icon animation only when asked to.
 */
package be.zaltator.player.lib.ui.elements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import resource.R

import design.iconNameOf

import databinding.PlayPauseButtonBinding

class PlayPauseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {
    private val binding = PlayPauseButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The initial value true matches the icon and description set in init.
     */
    private var playing = true

    init {
        binding.button.icon = iconNameOf("playPause")
        contentDescription = resources.getString(R.string.accessibility_play)
    }

    /**
     * The icon is swapped before the animation starts, so it is the new drawable that animates.
     */
    fun showPauseState() {
        binding.button.icon = iconNameOf("playPauseActive")
        contentDescription = resources.getString(R.string.accessibility_pause)
        binding.button.startAnimation()
        playing = false
    }

    fun showPlayState() {
        binding.button.icon = iconNameOf("playPause")
        contentDescription = resources.getString(R.string.accessibility_play)
        binding.button.startAnimation()
        playing = true
    }

    /**
     * Example: with playing true, updateState(false, true) calls showPauseState, while
     * updateState(false, false) swaps the icon without animating. updateState(true, any) does
     * nothing.
     */
    fun updateState(newState: Boolean, animate: Boolean) {
        if (newState == playing) {
            return
        }

        if (newState && animate) {
            showPlayState()
        } else if (!newState && animate) {
            showPauseState()
        } else if (newState) {
            binding.button.icon = iconNameOf("playPause")
            contentDescription = resources.getString(R.string.accessibility_play)
        } else {
            binding.button.icon = iconNameOf("playPauseActive")
            contentDescription = resources.getString(R.string.accessibility_pause)
        }
        // The two non-animated branches do not update playing themselves, so this assignment keeps
        // it in step with the shown state.
        playing = newState
    }
}
