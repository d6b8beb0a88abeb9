// Stand-in for the SourcePoint consent library (a consent service that can't be had here).
package com.sourcepoint.cmplibrary.exception

enum class CampaignType { GDPR }
