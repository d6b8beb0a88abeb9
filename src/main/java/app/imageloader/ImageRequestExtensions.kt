/*
 * Adds helpers to `ImageRequest`: a type-checked fetcher lookup, the inexact-size decision, and
 * placeholder resolution with fallbacks.
 */
package app.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.size.Precision
import coil.fetch.Fetcher
import coil.request.ImageRequest
import coil.size.ViewSizeResolver
import coil.target.ViewTarget

fun <T : Any> ImageRequest.fetcher(data: T): Fetcher<T>? {
    // A request without a fetcher gives null rather than an error.
    val fetcher = this.fetcher ?: return null

    // The fetcher is stored untyped as a pair of fetcher and accepted data class, so it has to be
    // cast here.
    @Suppress("UNCHECKED_CAST")
    fetcher as Pair<Fetcher<T>, Class<T>>
    // Data whose class isn't the accepted class or a subclass of it fails with
    // `IllegalStateException` naming both types.
    check(fetcher.second.isAssignableFrom(data.javaClass)) {
        "${fetcher.first.javaClass.name} cannot handle data with type ${data.javaClass.name}."
    }
    return fetcher.first
}

fun ImageRequest.isInexact(): Boolean =
    when (precision) {
        Precision.EXACT -> false
        Precision.INEXACT -> true
        // Inexact when the target and the size resolver share one ImageView.
        Precision.AUTOMATIC ->
            target is ViewTarget<*> &&
                (target as ViewTarget<*>).view is ImageView &&
                sizeResolver is ViewSizeResolver<*> &&
                (sizeResolver as ViewSizeResolver<*>).view === (target as ViewTarget<*>).view ||
                p().k() == null &&
                sizeResolver is coil.size.a_2
    }

fun ImageRequest.resolvePlaceholder(
    placeholder: Drawable?,
    placeholderResId: Int?,
    errorDrawable: Drawable?,
): Drawable? =
    placeholder
        ?: when (placeholderResId) {
            // A null resource id falls back to the error drawable, while an id of 0 explicitly
            // means no placeholder.
            null -> errorDrawable
            0 -> null
            else -> coil.util.c_2.a(l(), placeholderResId)
        }
