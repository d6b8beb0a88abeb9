/*
 * Tracks whether each registered view is valid, with every field starting invalid, and reports
 * whether all of them are valid after each update.
 */
package app.validation

import android.view.View

class FormValidityTracker(
    vararg fields: View,
    val onFormValidityChange: (Boolean) -> Unit,
) {
    private val fieldValidity = fields.associateWith { false }.toMutableMap()

    fun update(view: View, valid: Boolean) {
        // An unregistered view is added here and counts toward the result from then on.
        fieldValidity[view] = valid

        val allValid = fieldValidity.values.all { it }

        onFormValidityChange(allValid)
    }
}
