// Stand-in for Coil's ImageRequest (an AAR that can't be had here): what to load and where to show it.
package coil.request

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.Target

class ImageRequest private constructor(val context: Context, val data: Any?, val target: Target?) {
    class Builder(private val context: Context) {
        private var data: Any? = null
        private var target: Target? = null

        fun data(data: Any?) = apply { this.data = data }

        fun target(target: Target?) = apply { this.target = target }

        /** Shows the image in the view, or the error's drawable, which clears it. */
        fun target(imageView: ImageView) = target(object : Target {
            override fun onError(error: Drawable?) = imageView.setImageDrawable(error)

            override fun onSuccess(result: Drawable) = imageView.setImageDrawable(result)
        })

        fun build() = ImageRequest(context, data, target)
    }
}
