// Stand-in for the SourcePoint consent library (a consent service that can't be had here).
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage

data class SpConfig(
    val accountId: Int,
    val propertyName: String,
    val campaignsEnv: CampaignsEnv,
    val messageLanguage: MessageLanguage,
    val campaigns: List<CampaignType>,
)

class GDPRPurposeGrants(val granted: Boolean, val purposeGrants: Map<String, Boolean>)

/** euconsent is the TC string; grants hold each vendor's grant and purposes; acceptedCategories the purposes consented. */
class GDPRConsent(
    val euconsent: String,
    val grants: Map<String, GDPRPurposeGrants>,
    val acceptedCategories: List<String>?,
)

class SPGDPRConsent(val consent: GDPRConsent)

class SPConsents(val gdpr: SPGDPRConsent? = null)
