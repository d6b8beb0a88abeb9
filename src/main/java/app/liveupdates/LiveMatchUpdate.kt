/*
 * Pairs a freshly fetched match with the one seen before it, or with null.
 */
package app.liveupdates

import be.zaltator.mobile.android.sporza.voetbal.live.Match

data class LiveMatchUpdate(val match: Match, val previousMatch: Match?)
