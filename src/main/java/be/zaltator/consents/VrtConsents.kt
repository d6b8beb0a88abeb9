package be.zaltator.consents

import android.annotation.SuppressLint
import android.app.Application
import be.zaltator.consents.internal.ConsentsPopupActivity
import app.consent.Consents
import app.consent.Purpose
import app.consent.VendorId
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** Entry point of the consents library. */
@SuppressLint("StaticFieldLeak")
object VrtConsents {

    /** Application context. Will be set on initialization. */
    private lateinit var app: Application

    /** Empty instance of SPConsents, used as placeholder before any consents are known. */
    private val emptyConsents = SPConsents()

    /** Current consents, starting with the empty placeholder. */
    val consentsFlow = MutableStateFlow<SPConsents?>(emptyConsents)

    /** Leaves out the empty placeholder consents. */
    private class FilteredConsentsFlow(private val source: Flow<SPConsents?>) : Flow<SPConsents?> {

        private class FilteredConsentsCollector(private val collector: FlowCollector<SPConsents?>) :
            FlowCollector<SPConsents?> {
            override suspend fun emit(value: SPConsents?) {
                // This is an identity comparison, so only the placeholder instance itself is
                // dropped; a different SPConsents with the same content still passes.
                if (value !== emptyConsents) {
                    collector.emit(value)
                }
            }
        }

        override suspend fun collect(collector: FlowCollector<SPConsents?>) {
            source.collect(FilteredConsentsCollector(collector))
        }
    }

    /** SPConsents flow will be mapped to the euconsent string. */
    private class EuConsentFlow(private val source: Flow<SPConsents?>) : Flow<String?> {

        private class EuConsentCollector(private val collector: FlowCollector<String?>) :
            FlowCollector<SPConsents?> {
            override suspend fun emit(value: SPConsents?) {
                // Emits null rather than skipping when gdpr, consent or euconsent is missing.
                collector.emit(value?.gdpr?.consent?.euconsent)
            }
        }

        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(EuConsentCollector(collector))
        }
    }

    /** A Flow that emits every time the EUConsent is updated. */
    val euConsentFlow: Flow<String?> get() = EuConsentFlow(FilteredConsentsFlow(consentsFlow))

    /** A Consents that contains the current vendor and purpose consents. */
    val consentSnapshot: Consents?
        get() {
            // Only a null flow value yields null; the placeholder yields a Consents with empty
            // vendor and purpose lists.
            val sourcepointConsents = consentsFlow.value ?: return null
            // Keeps only vendors whose grant is granted, e.g. grants {a: granted, b: not granted}
            // gives [a].
            val acceptedVendors = sourcepointConsents.gdpr?.consent?.grants
                ?.filterValues { it.granted }?.keys?.toList() ?: emptyList()
            val acceptedPurposes = sourcepointConsents.gdpr?.consent?.acceptedCategories ?: emptyList()
            return Consents(acceptedVendors.map(::VendorId), acceptedPurposes.map(::Purpose), emptyList())
        }

    /** A String containing the euconsent. */
    val euConsent: String? get() = consentsFlow.value?.gdpr?.consent?.euconsent

    lateinit var sourcePointPrivacyManagerId: String

    /** Initialize the library and optionally show the first layer. */
    fun initialize(
        app: Application,
        accountId: Int,
        sourcePointPropertyName: String,
        sourcePointPrivacyManagerId: String,
        useStage: Boolean,
        showFirstLayer: Boolean,
    ) {
        // Must run before any show or ask call, since those read the lateinit app and would
        // otherwise throw.
        this.app = app
        this.sourcePointPrivacyManagerId = sourcePointPrivacyManagerId

        // Set up the SourcePoint Config.
        sourcePointConfig = config {
            this.accountId = accountId
            propertyName = sourcePointPropertyName
            campaignsEnv = if (useStage) CampaignsEnv.STAGE else CampaignsEnv.PUBLIC
            messLanguage = MessageLanguage.DUTCH
            + CampaignType.GDPR
        }

        // If the developer requested to show a first layer, show it.
        if (showFirstLayer) {
            app.startActivity(ConsentsPopupActivity.firstLayerIntent(app))
        }
    }

    internal lateinit var sourcePointConfig: SpConfig
    var pendingContinuation: Continuation<Boolean>? = null

    /** Check if the given vendor and purposes is granted or not. */
    fun hasVendorConsent(vendorId: VendorId, purposes: List<Purpose>?): Boolean {
        val consents = consentsFlow.value ?: return false
        // A vendor absent from grants counts as not consented.
        val vendorGrants = consents.gdpr?.consent?.grants?.get(vendorId.id) ?: return false
        val purposeGrants = vendorGrants.purposeGrants.filterValues { it }.keys
        if (vendorGrants.granted) {
            // A null purposes list checks the vendor grant alone; an empty list also returns true,
            // since all() on nothing is true.
            return purposes == null || purposes.all { it.id in purposeGrants }
        }
        return false
    }

    /** Showing the consent popup. */
    suspend fun showConsentsScreen(): Boolean? = withTimeoutOrNull(1000L) {
        suspendCancellableCoroutine<Boolean> { continuation ->
            pendingContinuation = continuation
            app.startActivity(ConsentsPopupActivity.privacyManagerIntent(app))
        }
    }

    /** Showing the consent popup if they are needed. */
    suspend fun showConsentsScreenIfNeeded(): Boolean? = withTimeoutOrNull(1000L) {
        suspendCancellableCoroutine<Boolean> { continuation ->
            pendingContinuation = continuation
            app.startActivity(ConsentsPopupActivity.firstLayerIntent(app))
        }
    }

    /** Ask for vendor and purpose consent. */
    suspend fun askVendorConsent(vendor: VendorId, purposes: List<Purpose>): Boolean = suspendCoroutine { continuation ->
        pendingContinuation = continuation
        // There is no timeout here, so this suspends until pendingContinuation is resumed.
        app.startActivity(ConsentsPopupActivity.requestConsentIntent(app, vendor.id, purposes.map(Purpose::id)))
    }
}
