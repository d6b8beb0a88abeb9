// Stand-in for the SourcePoint consent library (a consent service that can't be had here).
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

interface NativeMessageController

interface SpClient {
    fun onConsentReady(consent: SPConsents)
    fun onError(error: Throwable)
    fun onSpFinished(sPConsents: SPConsents)
    fun onUIFinished(view: View)
    fun onUIReady(view: View)
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onNoIntentActivitiesFound(url: String)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onMessageReady(message: JSONObject)
}

interface SpConsentLib {
    fun loadMessage()
    fun loadPrivacyManager(pmId: String, pmTab: com.sourcepoint.cmplibrary.model.PMTab, campaignType: com.sourcepoint.cmplibrary.exception.CampaignType)
    fun customConsentGDPR(vendors: List<String>, categories: List<String>, legIntCategories: List<String>, success: (SPConsents?) -> Unit)
    fun showView(view: View)
    fun removeView(view: View)
    fun dispose()
}
