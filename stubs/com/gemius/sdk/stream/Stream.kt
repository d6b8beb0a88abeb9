// Stand-in for the Gemius stream SDK (an analytics service that can't be had here): the player keeps
// the programs, ads and events it is told about and writes each call to the log (tag GemiusStream).
package com.gemius.sdk.stream

import android.content.Context
import android.util.Log

class PlayerData

class ProgramData {
    enum class ProgramType { AUDIO, VIDEO }

    var name: String? = null
    var duration: Int? = null
    var programType: ProgramType? = null
    val customParameters = mutableMapOf<String, String?>()

    fun addCustomParameter(key: String, value: String?) {
        customParameters[key] = value
    }

    override fun toString() = "name=$name duration=$duration type=$programType $customParameters"
}

class EventProgramData {
    var autoPlay: Boolean? = null
}

class AdData {
    enum class AdType { SPOT }

    var duration: Int? = null
    var adType: AdType? = null

    override fun toString() = "duration=$duration type=$adType"
}

class EventAdData {
    var autoPlay: Boolean? = null
    var adPosition: Int? = null
    var breakSize: Int? = null

    override fun toString() = "position=$adPosition of $breakSize"
}

class Player(val playerId: String, val host: String, val identifier: String, val playerData: PlayerData) {
    enum class EventType { PLAY, PAUSE, CLOSE, COMPLETE, NEXT, PREV, SEEK }

    val programs = mutableMapOf<String, ProgramData>()
    val ads = mutableMapOf<String, AdData>()
    /** Each event as "<program> <offset> <type>", an ad's as "<program> ad <id> <offset> <type>". */
    val events = mutableListOf<String>()
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun newProgram(programId: String, data: ProgramData) {
        programs[programId] = data
        Log.i(TAG, "newProgram $programId $data")
    }

    fun programEvent(programId: String, offset: Int, type: EventType, data: EventProgramData) {
        events.add("$programId $offset $type")
        Log.i(TAG, "programEvent $programId $offset $type")
    }

    fun newAd(adId: String, data: AdData) {
        ads[adId] = data
        Log.i(TAG, "newAd $adId $data")
    }

    fun adEvent(programId: String, adId: String, offset: Int, type: EventType, data: EventAdData) {
        events.add("$programId ad $adId $offset $type")
        Log.i(TAG, "adEvent $programId $adId $offset $type $data")
    }

    private companion object {
        const val TAG = "GemiusStream"
    }
}
