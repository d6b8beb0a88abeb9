// Stand-in for the video player SDK (a renderer that can't be had here).
package com.theoplayer.android.api.event.ads

import com.theoplayer.android.api.event.Event
import com.theoplayer.android.api.event.EventType

class AdBreak(val ads: List<Ad>, val maxDuration: Int)

class Ad(val id: String?) {
    var adBreak: AdBreak? = null
}

class AdBeginEvent(val ad: Ad?) : Event<AdBeginEvent>(AdsEventTypes.AD_BEGIN)
class AdEndEvent(val ad: Ad?) : Event<AdEndEvent>(AdsEventTypes.AD_END)
class AdBreakBeginEvent(val adBreak: AdBreak?) : Event<AdBreakBeginEvent>(AdsEventTypes.AD_BREAK_BEGIN)
class AdBreakEndEvent(val adBreak: AdBreak?) : Event<AdBreakEndEvent>(AdsEventTypes.AD_BREAK_END)

object AdsEventTypes {
    @JvmField val AD_BEGIN = EventType<AdBeginEvent>("adbegin")
    @JvmField val AD_END = EventType<AdEndEvent>("adend")
    @JvmField val AD_BREAK_BEGIN = EventType<AdBreakBeginEvent>("adbreakbegin")
    @JvmField val AD_BREAK_END = EventType<AdBreakEndEvent>("adbreakend")
}
