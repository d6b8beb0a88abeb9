/*
 * Builds one styled social-login button per call and appends it to the given container. The button
 * is inflated from a layout, labelled and coloured from the provider's colour strings, and reports
 * its provider on click. Its icon is loaded asynchronously by Coil and applied through IconTarget
 * when the image arrives, which may be after the button is already on screen.
 */
package be.zaltator.login.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import be.zaltator.login.userservices.model.SocialProvider
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.button.MaterialButton
import extensions.toPx
import resources.R

internal object SocialButtonFactory {

    /**
     * Coil target that puts the loaded drawable on the button as its icon; errors and start
     * placeholders are ignored, so a failed load leaves the button as the layout made it.
     */
    class IconTarget(private val button: MaterialButton) : Target {
        override fun onSuccess(result: Drawable) {
            button.icon = result
        }

        override fun onError(drawable: Drawable?) {}

        override fun onStart(drawable: Drawable?) {}
    }

    fun addSocialButton(
        container: ViewGroup,
        provider: SocialProvider,
        onClick: (SocialProvider) -> Unit
    ) {
        val inflater = LayoutInflater.from(container.context)
        val imageLoader = Coil.imageLoader(container.context)

        // Inflated with the container for its layout params but not attached, so styling finishes
        // before addView; the cast throws if the layout root is not a MaterialButton.
        val button = (inflater.inflate(
            R.layout.view_btn_social,
            container,
            false
        ) as MaterialButton)

        button.text = provider.text

        imageLoader.enqueue(
            ImageRequest.Builder(container.context)
                .data(provider.icon)
                .target(IconTarget(button))
                .build()
        )

        button.strokeWidth = 1.toPx()
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
        // Color.parseColor throws IllegalArgumentException on an unparseable string, which aborts
        // before the button is added.
        val colors = intArrayOf(Color.parseColor(provider.borderColor))
        button.strokeColor = ColorStateList(states, colors)

        button.setBackgroundColor(Color.parseColor(provider.backgroundColor))
        button.setTextColor(Color.parseColor(provider.textColor))

        button.setOnClickListener {
            onClick(provider)
        }

        container.addView(button)
    }
}
