/*
 * Answers Flutter calls about playback progress by delegating to the first ProgressTracker in
 * PlayerTrackerRegistry. When no such tracker is registered, every known command replies with a
 * "STATE" error. Reads, removals and completion marks run on the calling thread and reply at once.
 * A remote sync launches a coroutine on the main dispatcher, runs the sync on IO, and replies from
 * main when the sync finishes.
 */
package app.player.channel

import app.progress.ErrorModel
import app.progress.SyncSuccess
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.PlayerTrackerRegistry
import app.mapper.toMap
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.progress.ProgressTracker

class ProgressTrackingHandler : MethodChannel.MethodCallHandler {

  /**
   * Looked up on each call, so a tracker registered after an early call is picked up.
   */
  private val tracker
    get() = PlayerTrackerRegistry.getTrackers().filterIsInstance<ProgressTracker>().firstOrNull()

  /**
   * The Main dispatcher makes the delayed sync reply run on the main thread, which is where
   * Flutter results are answered.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  @Suppress("UNCHECKED_CAST")
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) = when (call.method) {
    "get_progress" -> {
      tracker?.let {
        // The argument here is the bare URI string, not a map, and it is parsed into a MediaUri.
        val uriString = call.arguments<String>()!!
        val progress = it.getProgress(MediaUri.parse(uriString))
        result.success(progress?.toMap())
      } ?: result.error("STATE", "Progress Tracker was not added, call addProgressTracking first", null)
    }

    "get_in_progress_media_ids" -> {
      tracker?.let {
        // The argument is a bare Int that is passed straight to the tracker, and the returned keys
        // are sent as they are.
        val limit = call.arguments<Int>()!!
        it.getRecentProgressKeys(limit)
            .let(result::success)
      } ?: result.error("STATE", "Progress Tracker was not added, call addProgressTracking first", null)
    }

    "remove_progress" -> {
      tracker?.let {
        val uriString = call.arguments<String>()!!
        it.clearProgress(MediaUri.parse(uriString))
        result.success(null)
      } ?: result.error("STATE", "Progress Tracker was not added, call addProgressTracking first", null)
    }

    "update_remote_progress" -> {
      tracker?.let {
        scope.launch {
          val outcome = withContext(Dispatchers.IO) {
            it.syncRemoteProgress()
          }

          // SyncSuccess is matched as a single value, and ErrorModel supplies the message shown in
          // the error reply.
          when (outcome) {
            SyncSuccess -> {
              result.success(null)
            }
            is ErrorModel -> {
              result.error("STATE", "Progress Tracker could not save and sync resume points: ${outcome.message}", null)
            }
          }
        }
        // The block ends with Unit instead of the launched Job, so this branch has type Unit like
        // the others, as the overridden method's return type requires; the actual reply comes
        // later from the coroutine.
        Unit
      } ?: result.error("STATE", "Progress Tracker was not added, call addProgressTracking first", null)
    }

    "mark_as_complete" -> {
      tracker?.let {
        // A map is expected with a required "mediaUri", whose absence throws through !!, and an
        // optional "title" that may be null.
        val marker = call.arguments<Map<String, String>>()!!
        it.reset(MediaUri.parse(marker["mediaUri"]!!), marker["title"])
        result.success(null)
      } ?: result.error("STATE", "Progress Tracker was not added, call addProgressTracking first", null)
    }

    else -> result.notImplemented()
  }
}
