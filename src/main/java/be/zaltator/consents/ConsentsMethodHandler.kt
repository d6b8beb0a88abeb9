/*
 * Routes Flutter method-channel calls to the VrtConsents and VrtMediaProtector APIs. It turns
 * incoming map arguments into vendor and purpose objects and turns results back into maps for
 * Dart. Assigning binding also sets a lifecycle-bound coroutine scope, and every branch except
 * setup and the unknown-method case replies from a coroutine launched in that scope. While binding
 * is null, those branches launch nothing and never reply. Setup runs synchronously and fails
 * unless an activity is attached.
 */
package be.zaltator.consents

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.consent.Purpose
import app.consent.summarize
import app.consent2.consentToMap
import app.consent2.mapToPurpose
import app.consent2.mapToVendor
import app.consent2.mediaVendorToMap
import be.zaltator.consents.protector.VrtMediaProtector
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConsentsMethodHandler : MethodChannel.MethodCallHandler {

    /**
     * The setter keeps scope in step with the binding, so assigning null also clears scope and
     * makes later launches no-ops.
     */
    var binding: ActivityPluginBinding? = null
        set(value) {
            field = value
            // Coroutines are tied to the lifecycle of the attached activity.
            scope = value?.let { binding ->
                LifecycleOwner { FlutterLifecycleAdapter.getActivityLifecycle(binding) }.lifecycleScope
            }
        }

    private var scope: CoroutineScope? = null

    /**
     * Each branch completes result at most once, either directly or from inside its launched
     * coroutine.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {

            "setup" -> {
                // Without an attached activity this fails before any argument is read.
                val app = binding?.activity?.application
                    ?: throw IllegalStateException("No binding activity yet")

                // A missing or null argument throws NullPointerException here, so initialize runs
                // only when all five are present.
                val accountId = call.argument<Int>("account_id")!!
                val propertyName = call.argument<String>("property_name")!!
                val privacyManagerId = call.argument<String>("privacy_manager_id")!!
                val env = call.argument<String>("env")!!
                val showConsentsOnInit = call.argument<Boolean>("show_consents_on_init")!!

                // useStage is true only for the exact string "Staging"; any other value, even
                // "staging", gives false.
                VrtConsents.initialize(
                    app = app,
                    accountId = accountId,
                    sourcePointPropertyName = propertyName,
                    sourcePointPrivacyManagerId = privacyManagerId,
                    useStage = env == "Staging",
                    showFirstLayer = showConsentsOnInit
                )

                result.success(null)
            }

            "check_consent" -> {
                val vendorId = call.argument<Map<String, Any?>>("vendor_id")!!.mapToVendor()
                // Here purposes is optional, and an absent list is passed on as null.
                val purposes = call.argument<List<Map<String, Any?>>>("purposes")?.map { json ->
                    json.mapToPurpose()
                }

                scope?.launch {
                    val hasConsent = VrtConsents.hasVendorConsent(vendorId, purposes)
                    result.success(hasConsent)
                }
            }

            "request_consent" -> {
                val vendorId = call.argument<Map<String, Any?>>("vendor_id")!!.mapToVendor()
                // Unlike check_consent, this branch requires purposes, so a missing list throws
                // before any coroutine starts.
                val purposes = call.argument<List<Map<String, Any?>>>("purposes")!!.map { json ->
                    json.mapToPurpose()
                }

                scope?.launch {
                    val isGranted = VrtConsents.askVendorConsent(vendorId, purposes)
                    result.success(isGranted)
                }
            }

            "current_tc_string" -> {
                scope?.launch {
                    val consentString = VrtConsents.euConsent
                    result.success(consentString)
                }
            }

            "show_consents_screen" -> {
                scope?.launch {
                    val isDisplayed = VrtConsents.showConsentsScreen()
                    result.success(isDisplayed)
                }
            }

            "show_consents_if_needed" -> {
                scope?.launch {
                    val isDisplayed = VrtConsents.showConsentsScreenIfNeeded()
                    result.success(isDisplayed)
                }
            }

            "current_consents" -> {
                scope?.launch {
                    val consentSnapshot = VrtConsents.consentSnapshot
                    // A null snapshot is sent as null, not as an empty map.
                    result.success(consentSnapshot?.consentToMap())
                }
            }

            "current_analytics_string" -> {
                scope?.launch {
                    // Because the argument is read inside the coroutine, a missing value throws
                    // there rather than in onMethodCall, and this branch then never completes
                    // result.
                    val customWithAds = call.argument<Boolean>("custom_with_ads")!!
                    val consentSnapshot = VrtConsents.consentSnapshot
                    // For example, custom_with_ads true summarizes over ConsentPurposeIds, and
                    // false summarizes over AltPurposeIds.
                    val purposeIds =
                        if (customWithAds) Purpose.ConsentPurposeIds
                        else Purpose.AltPurposeIds

                    val analytics = consentSnapshot?.summarize(
                        purposeIds
                    )

                    result.success(analytics)
                }
            }

            "vendor_for_embed" -> {
                scope?.launch {
                    // The same applies here: a missing html argument fails inside the coroutine
                    // and leaves the call without a reply.
                    val html = call.argument<String>("html")!!
                    val vendor = VrtMediaProtector.vendorForEmbed(html)
                    result.success(vendor?.mediaVendorToMap())
                }
            }

            else -> {
                // Any method name not matched above is reported back to Dart as not implemented.
                result.notImplemented()
            }
        }
    }

}
