/*
 * Maps each button variant to the resource ids it is drawn with: a background drawable, a text
 * colour drawable, and font size dimensions for the default, hover and active states.
 */
package be.zaltator.player.lib.ui.elements

import app.resources.DimenIds
import app.resources.DrawableIds

/**
 * Every field holds a resource id, so callers must resolve it through the resources before use.
 */
enum class ButtonStyle(
    val background: Int,
    val textColor: Int,
    val fontDefault: Int,
    val fontHover: Int,
    val fontActive: Int
) {
    PRIMARY(DrawableIds.atom_button_primary_background, DrawableIds.atom_button_primary_color, DimenIds.button_font_primary_default_size, DimenIds.button_font_primary_hover_size, DimenIds.button_font_primary_active_size),
    SECONDARY(DrawableIds.atom_button_secondary_background, DrawableIds.atom_button_secondary_color, DimenIds.button_font_secondary_default_size, DimenIds.button_font_secondary_hover_size, DimenIds.button_font_secondary_active_size),
    TRANSPARENT(DrawableIds.atom_button_transparent_background, DrawableIds.atom_button_transparent_color, DimenIds.button_font_transparent_default_size, DimenIds.button_font_transparent_hover_size, DimenIds.button_font_transparent_active_size)
    ;
}
