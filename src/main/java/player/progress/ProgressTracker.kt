/*
 * Keeps a per-media playback position in SharedPreferences and, when remote sync is enabled and
 * the user is logged in, mirrors it to a remote resume-point API. Player events enter through the
 * handler returned by playerEventHandler. Time, pause, close and seek events write local progress,
 * loading pushes the last saved point upstream, and loaded asks observers to resume from the newer
 * of the local and remote point. All lateinit dependencies must be set through configure before
 * any event or public call. Ad-break, resume-in-progress and pending-upload flags are shared
 * between these event branches.
 */
package player.progress

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.player2.PlayableMedia
import app.player2.PlayerEvent
import app.player2.PlayerState
import app.player2.Progress
import app.player2.SeekEvent
import app.progress.ErrorModel
import app.progress.ProgressResult
import app.progress.ResumePoint
import app.progress.ResumePointInput
import app.progress.SyncSuccess
import be.zaltator.login.core.model.Result
import be.zaltator.player.audio.PlayerController
import be.zaltator.player.core.MediaUri
import be.zaltator.player.core.PlayerTracker
import be.zaltator.player.core.ProgressObserverRegistry
import be.zaltator.player.lib.tracking.progress.api.ProgressApiHolder
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException

class ProgressTracker : PlayerTracker {

  /**
   * Every lateinit field here is only assigned in configure, so any call made before it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var remoteApi: ProgressApiHolder
  private lateinit var loginCheck: suspend () -> Result
  private lateinit var lazyRegex: Lazy<Regex>
  private lateinit var lazyPrefs: Lazy<SharedPreferences>
  private lateinit var scope: CoroutineScope
  private lateinit var progressListener: (ProgressUpdate) -> Unit
  private lateinit var clock: () -> Long

  private var remoteSyncEnabled = false
  /**
   * While true, saveLocalProgress ignores all positions, so ad playback never overwrites the
   * content position.
   */
  private var inAdBreak = false
  /**
   * Holds the most recent locally saved update; a LoadingState event re-sends it to the remote
   * API, and it is never cleared here.
   */
  private var pendingUpload: ProgressUpdate? = null
  private var resumeThreshold = 0.0
  /**
   * Set when a resume is dispatched so the seek it triggers is not recorded as user progress.
   */
  private var resumeInProgress = false

  /**
   * Sets what the tracker works with; called once, before the tracker is registered.
   */
  fun configure(
    remoteApi: ProgressApiHolder,
    loginCheck: suspend () -> Result,
    lazyRegex: Lazy<Regex>,
    lazyPrefs: Lazy<SharedPreferences>,
    scope: CoroutineScope,
    progressListener: (ProgressUpdate) -> Unit,
    clock: () -> Long,
    remoteSyncEnabled: Boolean,
    resumeThreshold: Double,
  ) = apply {
    this.remoteApi = remoteApi
    this.loginCheck = loginCheck
    this.lazyRegex = lazyRegex
    this.lazyPrefs = lazyPrefs
    this.scope = scope
    this.progressListener = progressListener
    this.clock = clock
    this.remoteSyncEnabled = remoteSyncEnabled
    this.resumeThreshold = resumeThreshold
  }

  /**
   * Reading these getters forces the Lazy, so preferences and regex are only created on first use.
   */
  private val prefs
    inline get() = lazyPrefs.value
  private val regex
    inline get() = lazyRegex.value

  /**
   * Skips entries with zero time or flagged near their end, then sorts newest first. For example,
   * with count 2 and timestamps 300, 100, 200, it returns the keys stamped 300 and 200.
   */
  fun getRecentProgressKeys(count: Int): List<String> {
    return prefs.all
      .map { ProgressCodec.decode((it.value as String))
      .let { progress -> it.key to progress } }
      .filter { it.second.time != 0.0 && !it.second.isNearEnd }
      .sortedWith(ResumePointComparator())
      .take(count)
      .map { it.first }
  }

  fun getAllProgress() =
    prefs.all.map { ProgressCodec.decode((it.value as String))
      .let { progress -> it.key to progress } }

  fun getProgress(uri: MediaUri): Progress? =
    prefs.getString(ProgressCodec.keyOf(uri), null)?.let {
      ProgressCodec.decode(it)
    }

  /**
   * Returns an empty list when sync is disabled or login is not complete, so callers need no
   * separate check.
   */
  private suspend fun getRemoteProgress(): List<Pair<String, Progress>> {
    if (!remoteSyncEnabled) return emptyList()
    if (loginCheck() !is Result.LoginComplete) return emptyList()
    val resumePoints = mutableListOf<ResumePoint>()
    try {
      // Keep fetching while the response points to a next page
      var nextPage: String? = null
      do {
        val response = remoteApi.remoteApi.getResumePoints(nextPage)
        val body = response.body()
        // A failed response yields no next page, which ends the loop while keeping the pages
        // already collected.
        nextPage = if (response.isSuccessful) body?.next else null
        if (response.isSuccessful) {
          resumePoints.addAll(body?.items ?: emptyList())
        }
      } while (!nextPage.isNullOrEmpty())
    } catch (e: SerializationException) {
      // Only parse errors are swallowed here, keeping the items gathered so far; IO errors
      // propagate to the caller.
      Log.w(TAG, "Failed to parse resumepoints", e)
    }

    return resumePoints
      .map { rp ->
        rp.mediaReference to
          Progress(
            rp.currentTimeInSeconds,
            rp.durationInSeconds,
            rp.timestamp
          )
      }
      .filter { it.second.time != 0.0 && !it.second.isNearEnd }
  }

  /**
   * Marks the stored entry as finished by setting time equal to duration, then notifies the
   * listener. If nothing is stored for the uri, nothing is written or notified.
   */
  fun reset(
    uri: MediaUri,
    title: String?
  ) = getProgress(uri)?.let {
    saveProgress(uri, it.copy(time = it.duration))
    notifyListener(uri, it.duration, it.duration, title)
  }

  private fun handleEvent(event: PlayerEvent) {
    val config = event.configuration
    when (event) {
      is PlayerEvent.AdBreakStarted -> inAdBreak = true
      is PlayerEvent.AdBreakEnded -> inAdBreak = false
      is PlayerEvent.Analytics -> {
        if (event.event is SeekEvent.SeekEnd) {
          // A seek that ends while a resume is in progress is not saved, because it is the resume
          // jump itself.
          if (config.progressConfig?.shouldTrackProgress == true && !resumeInProgress) {
            event.event.duration?.let { duration ->
              saveLocalProgress(
                config.mediaUri,
                event.event.time,
                duration,
                config.metaData?.title,
                true
              )
            }
          }
          // Cleared on every SeekEnd, even when tracking is off, so only the first seek after a
          // resume is skipped.
          resumeInProgress = false
        }
      }
      is PlayerEvent.TimeUpdate -> {
        if (config.progressConfig?.shouldTrackProgress == true) {
          // TimeUpdate saves with shouldUpload false, so frequent ticks update storage and
          // pendingUpload without calling the listener.
          event.duration?.let { duration ->
            saveLocalProgress(
              config.mediaUri,
              event.currentTime,
              duration,
              config.metaData?.title,
              false
            )
          }
        }
      }
      is PlayerEvent.StateUpdated -> {
        when (val state = event.state) {
          is PlayerState.EndedState -> {
            if (config.progressConfig?.shouldTrackProgress == true) {
              // The finished state stores time equal to duration via reset, which keeps the item
              // out of the recent and remote lists that filter near-end entries.
              reset(config.mediaUri, config.metaData?.title)
            }
          }
          is PlayerState.PausedState -> {
            if (config.progressConfig?.shouldTrackProgress == true) {
              state.duration?.let { duration ->
                saveLocalProgress(
                  config.mediaUri,
                  state.position,
                  duration,
                  config.metaData?.title,
                  true
                )
              }
            }
          }
          is PlayerState.ClosedState -> {
            if (config.progressConfig?.shouldTrackProgress == true) {
              state.duration?.let { duration ->
                saveLocalProgress(
                  config.mediaUri,
                  state.position,
                  duration,
                  config.metaData?.title,
                  true
                )
              }
            }
          }
          is PlayerState.LoadingState -> {
            if (config.progressConfig?.shouldTrackProgress == true) {
              // Starting to load new media flushes the last saved point of the previous playback
              // to the remote API.
              pendingUpload?.let { uploadProgress(it) }
            }
          }
          is PlayerState.LoadedState -> {
            if (config.progressConfig?.shouldResumeFromProgress == true) {
              val localProg = getProgress(config.mediaUri)
              if (remoteSyncEnabled) {
                // The remote lookup runs in the coroutine scope, so the resume callback may arrive
                // after this event returns.
                scope.launch {
                  var resumeProgress = localProg
                  if (loginCheck() is Result.LoginComplete) {
                    // Without a network the local progress is used.
                    val response = try {
                      remoteApi.remoteApi.getResumePoint(ProgressCodec.toRemoteKey(config.mediaUri.rawUri))
                    } catch (e: IOException) {
                      null
                    }
                    val remoteProgress = response?.body()
                    if (response?.isSuccessful == true && remoteProgress != null) {
                      val remoteResumeProgress =
                        Progress(
                          time = remoteProgress.currentTimeInSeconds,
                          duration = remoteProgress.durationInSeconds,
                          timestamp = remoteProgress.timestamp
                        )
                      // Check which one is more recent
                      resumeProgress =
                        if (localProg == null || localProg.timestamp <= remoteResumeProgress.timestamp) {
                          remoteResumeProgress
                        } else {
                          localProg
                        }
                    }
                  }
                  if (resumeProgress != null) {
                    notifyResume(resumeProgress, config)
                  }
                }
              } else {
                if (localProg != null) {
                  notifyResume(localProg, config)
                }
              }
            }
          }
          else -> {}
        }
      }
      else -> {}
    }
  }

  /**
   * The returned handler ignores the context and configuration given here and reads the
   * configuration carried by each event.
   */
  override fun playerEventHandler(
    context: Context,
    configuration: PlayableMedia
  ): (PlayerEvent) -> Unit = ::handleEvent

  private fun saveLocalProgress(
    uri: MediaUri,
    position: Double,
    duration: Double,
    title: String?,
    shouldUpload: Boolean
  ) {
    // Early positions are not stored. With a threshold of 5.0, a position of 3.2 returns without
    // touching storage or pendingUpload.
    if (position < resumeThreshold) return
    if (inAdBreak) return
    val progress = Progress(
      time = position,
      duration = duration,
      timestamp = clock()
    )
    saveProgress(uri, progress)
    pendingUpload = ProgressUpdate(
      ProgressCodec.keyOf(uri),
      position,
      duration,
      title
    )
    // Only pause, close and seek saves pass true, so the listener sees these and not every time
    // tick.
    if(shouldUpload) notifyListener(uri, position, duration, title)
  }

  private fun notifyResume(
    progress: Progress,
    config: PlayableMedia
  ) {
    // A point flagged near its end does not trigger a resume, so finished items start from the
    // beginning.
    if (!progress.isNearEnd) {
      ProgressObserverRegistry.getObservers().forEach {
        // The flag is set only when at least one observer is registered, so with no observers the
        // next seek is saved normally.
        resumeInProgress = true
        it.onResumePlayerWithProgress(
          progress,
          config
        )
      }
    }
  }

  suspend fun syncRemoteProgress(): ProgressResult {
    // The login check runs before the enabled check, so a logged-out user gets the login message
    // even when sync is off.
    if (loginCheck() !is Result.LoginComplete) {
      return ErrorModel("User is not logged in so no sync will be done")
    }
    if (!remoteSyncEnabled) {
      return ErrorModel("Remote sync is not enabled")
    }
    try {
      val remoteProgress = getRemoteProgress()
      val localProgress = getAllProgress()

      // Add new or most recent from remote
      remoteProgress.forEach { rp ->
        val item = localProgress.find {
          // Local keys are matched to remote items after converting them with toRemoteKey.
          ProgressCodec.toRemoteKey(it.first) == rp.first
        }?.let {
          // The local entry wins only when it is strictly newer; otherwise the remote pair is
          // stored under its media reference as the key.
          if (it.second.timestamp > rp.second.timestamp) {
            it
          } else {
            rp
          }
        } ?: rp
        putProgress(item.first, item.second)
      }

      // Add new items from local to remote
      localProgress.forEach { lp ->
        val remoteKey = ProgressCodec.toRemoteKey(lp.first)
        // Local entries with no remote counterpart are uploaded without a title, so the upload
        // message falls back to the key.
        if (remoteProgress.none { it.first == remoteKey }) {
          uploadProgress(
            ProgressUpdate(
              remoteKey,
              lp.second.time,
              lp.second.duration,
              null
            )
          )
        }
      }
      return SyncSuccess
    } catch (e: Exception) {
      // nothing
    }
    // Reached only after an exception from the fetch, storage or upload steps, which is otherwise
    // discarded.
    return ErrorModel("An error occurred while syncing remote progress")
  }

  private fun notifyListener(
    uri: MediaUri,
    position: Double,
    duration: Double,
    title: String?
  ) {
    progressListener(ProgressUpdate(ProgressCodec.keyOf(uri), position, duration, title))
  }

  private fun uploadProgress(progress: ProgressUpdate) {
    // Only keys that match the configured regex are sent, so other media stay local-only.
    if (remoteSyncEnabled && progress.key.matches(regex)) {
      // The message wording depends on whether the shared PlayerController reports a playback
      // state other than idle.
      val hasPlayed =
        PlayerController.getPlaybackState() != null && PlayerController.getPlaybackState() != PlayerState.IdleState
      val msg =
        "${progress.title ?: progress.key} ${if (hasPlayed) "afgespeeld tot" else "gekeken tot"} ${progress.time} seconden."
      scope.launch {
        if (loginCheck() !is Result.LoginComplete) {
          return@launch
        }
        // Without a network the point is not uploaded; it stays saved on the device.
        try {
          remoteApi.remoteApi.updateResumePoint(
            ProgressCodec.toRemoteKey(progress.key),
            ResumePointInput(progress.time, progress.duration, msg)
          )
        } catch (e: IOException) {
        }
      }
    }
  }

  private fun saveProgress(
    uri: MediaUri,
    progress: Progress
  ) {
    putProgress(ProgressCodec.keyOf(uri), progress)
  }

  private fun putProgress(
    key: String,
    progress: Progress
  ) {
    // apply commits the edit asynchronously, so a read right after sees the new value in memory
    // but it may not yet be on disk.
    prefs.edit().putString(key, ProgressCodec.encode(progress)).apply()
  }

  private fun removePreference(key: String?) {
    prefs.edit().remove(key).apply()
  }

  /**
   * Sorts newest first. Timestamps 200 and 150 compare so that 200 comes before 150.
   */
  private class ResumePointComparator : Comparator<Pair<String, Progress>> {
    override fun compare(
      o1: Pair<String, Progress>,
      o2: Pair<String, Progress>
    ): Int = o2.second.timestamp.compareTo(o1.second.timestamp)
  }

  fun clearProgress(uri: MediaUri) {
    // The local entry is removed right away, while the remote removal runs later in the scope and
    // only when sync is enabled and the user is logged in.
    removePreference(ProgressCodec.keyOf(uri))
    removeRemoteProgress(ProgressCodec.keyOf(uri))
  }

  private fun removeRemoteProgress(key: String) {
    if (remoteSyncEnabled) {
      scope.launch {
        if (loginCheck() !is Result.LoginComplete) {
          return@launch
        }
        remoteApi.remoteApi.removeResumePoint(ProgressCodec.toRemoteKey(key))
      }
    }
  }

  companion object {
    private const val TAG = "ProgressTracker"
  }
}
