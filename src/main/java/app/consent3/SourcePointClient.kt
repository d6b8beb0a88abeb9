/*
 * Connects the consent library's callbacks to the popup activity and to a suspended caller waiting
 * for a Boolean. Showing the message UI resumes that caller with true and errors resume it with
 * false. Ready consent is emitted on VrtConsents.consentsFlow, and whether the activity then
 * finishes depends on whether a local continuation is still pending.
 */
package app.consent3

import android.view.View

import be.zaltator.consents.VrtConsents
import be.zaltator.consents.internal.ConsentsPopupActivity

import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class SourcePointClient(private val activity: ConsentsPopupActivity) : SpClient {

  /**
   * When set, this takes precedence over VrtConsents.pendingContinuation.
   */
  var pendingContinuation: Continuation<Boolean>? = null

  /**
   * Built at construction with this object as its client, so every library callback below arrives
   * here.
   */
  internal val consentLib: SpConsentLib = makeConsentLib(VrtConsents.sourcePointConfig, activity, this)

  /** Resumes the local pending continuation if there is one, otherwise the shared one, and clears it. */
  private fun resumeConsent(consent: Boolean) {
    // Pairs the chosen continuation with a lambda that clears that same holder; with no local one,
    // the shared one is used even when null, and resume is then skipped.
    val (continuation, clearPending) = this.pendingContinuation?.let { it to { this.pendingContinuation = null } }
      ?: (VrtConsents.let { instance -> instance.pendingContinuation to { instance.pendingContinuation = null } })
    continuation?.resume(consent)
    clearPending()
  }

  override fun onConsentReady(consent: SPConsents) {
    MainScope().launch {
      VrtConsents.consentsFlow.emit(consent)
    }

    // Once onUIReady has resumed and cleared the local continuation, this branch finishes the
    // activity.
    if (pendingContinuation == null) {
      activity.finish()
    } else {
      resumeConsent(true)
    }
  }

  override fun onError(error: Throwable) {
    // Both branches resume with false; only without a local continuation is the shared one resumed
    // and the activity closed.
    if (pendingContinuation == null) {
      resumeConsent(false)
      activity.finish()
    } else {
      resumeConsent(false)
    }
  }

  override fun onSpFinished(sPConsents: SPConsents) {
  }

  override fun onUIFinished(view: View) {
    this.consentLib.removeView(view)
  }

  override fun onUIReady(view: View) {
    activity.dimBackground()
    this.consentLib.showView(view)
    resumeConsent(true)
  }

  override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
    return consentAction
  }

  override fun onNoIntentActivitiesFound(url: String) {}
  override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {}
  override fun onMessageReady(message: JSONObject) {}
}
