package be.zaltator.player.lib.tracking.progress.api

/**
 * Declares no members, so it holds no state and no behaviour.
 */
class ProgressApiHolder
