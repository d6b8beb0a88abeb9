package design

import be.zaltator.player.lib.ui.elements.IconName

/**
 * The icon with this name, e.g. "playPause", or with this constant name, e.g. "PlayPauseActive";
 * null for an unknown name.
 */
fun iconNameOf(name: String): IconName? = IconName.values().firstOrNull { it.iconName == name || it.name == name }
