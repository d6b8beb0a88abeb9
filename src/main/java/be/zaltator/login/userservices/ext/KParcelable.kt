package be.zaltator.login.userservices.ext

/**
 * A Parcelable that holds no file descriptors: the same interface as the player's.
 */
typealias KParcelable = be.zaltator.mobile.lib.ext.KParcelable
