/*
 * Streams the euconsent string to Flutter: each listen starts a main-thread coroutine that
 * forwards every value from VrtConsents.euConsentFlow to the sink, and cancel stops it.
 */
package be.zaltator.consents

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ConsentsEventChannel(messenger: BinaryMessenger) {

    private class EventSinkCollector(private val sink: EventSink) :
        FlowCollector<String?> {
        override suspend fun emit(value: String?) {
            sink.success(value)
        }
    }

    private var scope: CoroutineScope? = null

    init {
        EventChannel(messenger, "be.zaltator.consents/consents_changed").setStreamHandler(object : StreamHandler {
            override fun onListen(arguments: Any?, events: EventSink) {
                // MainScope dispatches on the main thread, where sink.success must be called.
                val listenScope = MainScope()
                listenScope.launch {
                    // Emits the current value immediately, except the empty placeholder, then each
                    // later update, until the scope is cancelled.
                    VrtConsents.euConsentFlow.collect(EventSinkCollector(events))
                }
                scope = listenScope
            }

            override fun onCancel(arguments: Any?) {
                scope?.cancel()
            }
        })
    }
}
