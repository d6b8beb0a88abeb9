/*
 * Hosts the consent library's screens in an activity that the three intent builders start in a new
 * task with no animation, each tagging which screen to show. onCreate binds a SourcePointClient to
 * this activity and picks the screen from that tag. The consent-request path suspends until the
 * client resumes a continuation after loading a message. It then records a custom GDPR consent for
 * one vendor, emits the result to VrtConsents.consentsFlow, resumes the caller waiting in
 * VrtConsents and finishes. onDestroy disposes the consent library that the client holds.
 */
package be.zaltator.consents.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams
import be.zaltator.consents.VrtConsents
import app.consent3.SourcePointClient
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class ConsentsPopupActivity : Activity() {
    companion object {
        private const val ACTION_FIRST_LAYER_MESSAGE = "first_layer_message"
        private const val ACTION_PRIVACY_MANAGER = "privacy_manager"
        private const val ACTION_REQUEST_CONSENT = "request_consent"

        fun firstLayerIntent(context: Context): Intent =
            Intent(context, ConsentsPopupActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(Key.SCREEN, ACTION_FIRST_LAYER_MESSAGE)

        fun privacyManagerIntent(context: Context): Intent =
            Intent(context, ConsentsPopupActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(Key.SCREEN, ACTION_PRIVACY_MANAGER)

        /**
         * The purposes are copied into an ArrayList because putStringArrayListExtra accepts only
         * that type.
         */
        fun requestConsentIntent(context: Context, vendor: String, purposes: List<String>): Intent =
            Intent(context, ConsentsPopupActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(Key.SCREEN, ACTION_REQUEST_CONSENT)
                .putExtra(Key.VENDOR, vendor)
                .putStringArrayListExtra(Key.PURPOSES, ArrayList(purposes))
    }

    private object Key {
        const val SCREEN = "screen"
        const val VENDOR = "vendor"
        const val PURPOSES = "purposes"
    }

    /**
     * Assigned in onCreate before any screen method runs, and read again in onDestroy.
     */
    private lateinit var client: SourcePointClient

    /**
     * Returns early if the content view already has a background, so a second call does not
     * restart the fade. Otherwise it fades from transparent to black at alpha 127 of 255, about
     * half opaque, over 500 ms.
     */
    internal fun dimBackground() {
        val content = findViewById<View>(android.R.id.content)
        if(content.background != null) {
            return
        }

        val drawable = TransitionDrawable(arrayOf(ColorDrawable(Color.TRANSPARENT), ColorDrawable(Color.argb(127, 0, 0, 0))))
        content.background = drawable
        drawable.startTransition(500)
    }

    private fun requestConsent(intent: Intent) {
        // Both extras are always set by requestConsentIntent; a missing one throws here.
        val vendor = intent.getStringExtra(Key.VENDOR)!!
        val purposes = intent.getStringArrayListExtra(Key.PURPOSES)!!

        MainScope().launch {
            // Suspends until the client resumes the continuation handed to it
            suspendCancellableCoroutine<Boolean> {
                client.pendingContinuation = it
                client.consentLib.loadMessage()
            }
            // Runs only after the continuation above has been resumed, and passes a single vendor,
            // the requested purposes and an empty third list.
            client.consentLib.customConsentGDPR(listOf(vendor), purposes, emptyList()) { consents ->
                MainScope().launch {
                    VrtConsents.consentsFlow.emit(consents)
                }

                // Resumes with false when any link from consents to the vendor's grant is null.
                // Clearing the field afterwards keeps a later callback from resuming the same
                // continuation twice, which would throw.
                VrtConsents.pendingContinuation?.resume(consents?.gdpr?.consent?.grants?.get(vendor)?.granted ?: false)
                VrtConsents.pendingContinuation = null
                finish()
            }
        }
    }

    private fun showFirstLayer() =
        client.consentLib.loadMessage()

    private fun showPrivacyManager() {
        dimBackground()
        client.consentLib.loadPrivacyManager(VrtConsents.sourcePointPrivacyManagerId, PMTab.DEFAULT, CampaignType.GDPR)
    }

    /**
     * Removes the closing animation, in keeping with the NO_ANIMATION flag used at launch.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the window extend past the screen insets, so the dimmed background can cover the
        // whole display.
        window.setFlags(
            LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        client = SourcePointClient(this)
        // A missing or unknown screen value shows nothing and leaves the activity open.
        when (intent.getStringExtra(Key.SCREEN)) {
            ACTION_FIRST_LAYER_MESSAGE -> showFirstLayer()
            ACTION_REQUEST_CONSENT -> requestConsent(intent)
            ACTION_PRIVACY_MANAGER -> showPrivacyManager()
        }
    }

    override fun onDestroy() {
        client.consentLib.dispose()
        super.onDestroy()
    }
}
