/*
 * Fades views in and out with property animations, and debounces fade-outs through coroutines
 * bound to the view's lifecycle owner. debouncedFadeOut returns the job it starts so the caller
 * can pass it back on the next call. Cancelling that job before its delay ends means the fade
 * never starts.
 */
package app.player.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun View.fadeIn(duration: Long) {
    // Made visible first so a hidden view can be seen fading in; alpha is not reset, so the fade
    // starts from the current alpha.
    visibility = View.VISIBLE
    animate()
        .alpha(1f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                clearAnimation()
            }
        })
        .start()
}

internal fun View.fadeOut(duration: Long, setGone: Boolean = false) {
    animate()
        .alpha(0f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Hides the view only once the fade has finished, so the fade itself stays
                // visible.
                if (setGone) visibility = View.GONE
                clearAnimation()
            }
        })
        .start()
}

// Cancels a pending fade-out and schedules a new one after the given delay.
internal fun View.debouncedFadeOut(
    duration: Long,
    delayMillis: Long,
    setGone: Boolean,
    existingJob: Job?
): Job? {
    existingJob?.cancel()
    // Returns null and schedules nothing when no lifecycle owner is found for the view; a launched
    // job is cancelled along with that owner's lifecycle scope.
    return this
        .findViewTreeLifecycleOwner()
        ?.lifecycleScope
        ?.launch {
            delay(delayMillis)
            fadeOut(duration, setGone)
        }
}
