/*
 * Playlist ad item types, whose index is reported as the ad's id.
 */
package ads

enum class AdBreakType(val index: Int) { ONBOARDING(1), TRAILER(2), PROMOTIONAL(3) }
