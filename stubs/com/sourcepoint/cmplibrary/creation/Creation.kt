// Stand-in for the SourcePoint consent library (a consent service that can't be had here). With no
// SourcePoint server, the consent library keeps the user's choices in the app's preferences: its
// message and privacy manager are plain views with two choices (accept all: button1, reject all:
// button2); accepting grants the vendors and purposes asked for so far, rejecting revokes them, and
// a custom consent grants the vendors and purposes it names, once any message on screen is
// accepted (a rejection refuses it).
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import org.json.JSONArray
import org.json.JSONObject

class SpConfigDataBuilder {
    var accountId: Int = 0
    var propertyName: String = ""
    var campaignsEnv: CampaignsEnv = CampaignsEnv.PUBLIC
    /**
     * Defaults to Dutch, the only language this stub defines, whereas SourcePoint's builder
     * defaults to English.
     */
    var messLanguage: MessageLanguage = MessageLanguage.DUTCH
    private val campaigns = mutableListOf<CampaignType>()

    operator fun CampaignType.unaryPlus() {
        campaigns.add(this)
    }

    fun build() = SpConfig(accountId, propertyName, campaignsEnv, messLanguage, campaigns.toList())
}

fun config(block: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(block).build()

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    ConsentLib(spConfig, activity, spClient)

/** The user's consent choices for one property, kept in the app's preferences. */
private class ConsentStore(context: Context, private val key: String) {
    private val preferences = context.getSharedPreferences("sourcepoint_consents", Context.MODE_PRIVATE)
    private val state = JSONObject(preferences.getString(key, null) ?: "{}")

    /** Vendor to purposes: those asked for, and those consented. */
    private fun map(name: String): MutableMap<String, MutableSet<String>> {
        val json = state.optJSONObject(name) ?: JSONObject()
        return json.keys().asSequence().associateWithTo(mutableMapOf()) { vendor ->
            json.getJSONArray(vendor).let { array -> (0 until array.length()).mapTo(mutableSetOf()) { array.getString(it) } }
        }
    }

    val decided get() = state.optBoolean("decided")

    fun update(change: (asked: MutableMap<String, MutableSet<String>>, consented: MutableMap<String, MutableSet<String>>) -> Unit) {
        val asked = map("asked")
        val consented = map("consented")
        change(asked, consented)
        state.put("asked", JSONObject(asked.mapValues { JSONArray(it.value.sorted()) }))
        state.put("consented", JSONObject(consented.mapValues { JSONArray(it.value.sorted()) }))
        preferences.edit().putString(key, state.toString()).apply()
    }

    fun decide(accept: Boolean) {
        state.put("decided", true)
        update { asked, consented ->
            consented.clear()
            if (accept) asked.forEach { (vendor, purposes) -> consented[vendor] = purposes.toMutableSet() }
        }
    }

    fun custom(vendors: List<String>, purposes: List<String>) = update { asked, consented ->
        vendors.forEach { vendor ->
            asked.getOrPut(vendor) { mutableSetOf() }.addAll(purposes)
            consented.getOrPut(vendor) { mutableSetOf() }.addAll(purposes)
        }
    }

    /** A vendor is granted when every purpose asked for it is consented. */
    fun consents(): SPConsents {
        val asked = map("asked")
        val consented = map("consented")
        val grants = asked.mapValues { (vendor, purposes) ->
            val given = consented[vendor]
            GDPRPurposeGrants(given != null && given.containsAll(purposes), purposes.associateWith { given?.contains(it) == true })
        }
        val categories = consented.values.flatten().toSortedSet().toList()
        val granted = grants.filterValues { it.granted }.keys.sorted()
        // This is not an IAB TCF string as SourcePoint returns, only URL-safe base64 of the
        // granted vendors and consented purposes. For example, vendor a with purpose p1 gives the
        // base64 of v=a;p=p1.
        val tcString = Base64.encodeToString(
            "v=${granted.joinToString(",")};p=${categories.joinToString(",")}".toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return SPConsents(SPGDPRConsent(GDPRConsent(tcString, grants, categories)))
    }
}

private class ConsentLib(config: SpConfig, private val activity: Activity, private val client: SpClient) : SpConsentLib {
    private val store = ConsentStore(activity, "${config.accountId}/${config.propertyName}/${config.campaignsEnv}")
    private val handler = Handler(Looper.getMainLooper())
    private var shown: View? = null
    private val pendingCustom = mutableListOf<() -> Unit>()
    private val refusedCustom = mutableListOf<() -> Unit>()

    override fun loadMessage() {
        // Once any choice is stored, no message is shown again and the stored consents are
        // reported at once, whereas SourcePoint's server decides whether a message is due.
        if (store.decided) {
            handler.post { ready() }
        } else {
            show("Wij en onze partners gebruiken cookies. Geef je toestemming?")
        }
    }

    /**
     * pmId, pmTab and campaignType are ignored, so the same two-choice view appears for any of
     * them, whereas SourcePoint opens the privacy manager that pmId names.
     */
    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) =
        show("Privacyinstellingen: kies of je toestemming geeft.")

    /**
     * legIntCategories is ignored here, whereas SourcePoint also sends legitimate-interest
     * categories with a custom consent.
     */
    override fun customConsentGDPR(vendors: List<String>, categories: List<String>, legIntCategories: List<String>, success: (SPConsents?) -> Unit) {
        val apply = {
            store.custom(vendors, categories)
            success(store.consents())
        }
        if (shown == null) {
            apply()
        } else {
            pendingCustom.add(apply)
            refusedCustom.add { success(store.consents()) }
        }
    }

    override fun showView(view: View) {
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun dispose() {
        pendingCustom.clear()
        refusedCustom.clear()
    }

    private fun show(text: String) {
        val message = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply { id = android.R.id.message; this.text = text; setTextColor(Color.BLACK) })
        }
        for ((id, label, accept) in listOf(Triple(android.R.id.button1, "Alles accepteren", true), Triple(android.R.id.button2, "Alles weigeren", false))) {
            message.addView(Button(activity).apply {
                this.id = id
                this.text = label
                setOnClickListener { decide(message, client.onAction(message, ConsentAction(accept)).acceptAll) }
            })
        }
        shown = message
        handler.post { client.onUIReady(message) }
    }

    private fun decide(message: View, accept: Boolean) {
        store.decide(accept)
        shown = null
        client.onUIFinished(message)
        (if (accept) pendingCustom else refusedCustom).toList().forEach { it() }
        dispose()
        ready()
    }

    private fun ready() {
        val consents = store.consents()
        client.onConsentReady(consents)
        client.onSpFinished(consents)
    }
}
