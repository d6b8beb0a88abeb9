/*
 * Builds a vertical footer with a dark blue background from an inflated layout. When hosted by an
 * AppCompatActivity, it points the "more info" button at a URL read from string resources and
 * starts a FooterLogosLayoutLoader for this view in the activity's lifecycle scope. populateLogos
 * rebuilds the flexbox of logo images from a list, and each image loads its href through Coil.
 */
package be.zaltator.login.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.footer.ColorIds
import app.footer.FooterLogosLayoutLoader
import app.footer.LayoutIds
import app.footer.StringIds
import app.footer.ViewIds
import be.zaltator.login.userservices.model.FooterLogo
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.launch

internal class FooterLogosLayout @JvmOverloads constructor(context: Context,attrs: AttributeSet) : LinearLayout(context, attrs) {
init {
        orientation = VERTICAL
        setBackgroundColor(ResourcesCompat.getColor(resources, ColorIds.vrtlogin_darkblue_footer, null))
        inflate(getContext(), LayoutIds.view_layout_apps_footer, this)
        (context as? AppCompatActivity)?.let {
            findViewById<Button>(ViewIds.vrtlogin_text_moreinfo)
                .setOnClickListener { _ -> ContextCompat.startActivity(it, Intent(Intent.ACTION_VIEW, Uri.parse(it.getString(StringIds.vrtlogin_login_profiel_info_url))), null) }
            // lifecycleScope cancels this coroutine when the activity is destroyed, which stops
            // the load with it.
            it.lifecycleScope.launch { FooterLogosLayoutLoader(this@FooterLogosLayout).load() }
        }
    }

fun populateLogos(logos: List<FooterLogo>) {
    val inflater = LayoutInflater.from(context)
    val layoutApplogos = findViewById<FlexboxLayout>(ViewIds.vrtlogin_layout_applogos)
    // Clearing first makes each call replace the shown logos instead of appending to them.
    layoutApplogos.removeAllViews()
    logos.forEach {footerLogo ->
        val logoItem = inflater.inflate(LayoutIds.view_image_footer_logo, layoutApplogos, false) as ImageView
        logoItem.contentDescription = footerLogo.alt
        val url = footerLogo.href
        val request = ImageRequest.Builder(logoItem.context)
            .data(url)
            .target(logoItem)
            .build()
        // enqueue returns at once, so each bitmap fills its ImageView later, after the item is
        // already added.
        logoItem.context.imageLoader.enqueue(request)
        layoutApplogos.addView(logoItem)
    }
}
}
