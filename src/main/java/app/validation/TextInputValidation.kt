/*
 * Binds Material text fields to validation rules and to a password-strength score. Each validator
 * pairs a predicate with a string resource. The first failing pair sets the error on the
 * TextInputLayout and the boolean passed to the result callback. Losing focus always updates the
 * error, while typing refreshes it only when an error is already shown.
 */
package app.validation

import android.view.View
import extensions.addAfterTextChangedListener
import extensions.setOnFocusLostListener
import be.zaltator.login.userservices.model.StrengthRule
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

object TextInputValidation {

    /**
     * Shared by the focus-loss and typing paths. With updateUi false it still reports validity but
     * leaves the shown error untouched.
     */
    private fun applyValidationError(
        layout: TextInputLayout,
        validators: Array<out Pair<(CharSequence) -> Boolean, Int>>,
        onValidationResult: ((View, Boolean) -> Unit)?,
        text: CharSequence,
        updateUi: Boolean = true
    ) {
        // Validators run in array order and stop at the first failure, so the first failing rule
        // decides the message.
        val failedValidator = validators.firstOrNull { (fn, _) -> !fn(text) }
        // The failing rule's string resource is formatted with the input text as its argument.
        val errorText = failedValidator?.let { (_, errRes) ->
            layout.resources.getString(errRes, text)
        }

        if (updateUi) {
            // A null errorText clears any error already shown.
            layout.error = errorText
        }

        onValidationResult?.invoke(layout, errorText == null)
    }

    /**
     * Bind a password-strength meter to this password TextInputEditText.
     * @param validators     List of rules (regex + points)
     * @param onStrengthChange (max, current) callback
     */
    fun TextInputEditText.bindStrengthMeter(
        validators: Collection<StrengthRule>,
        onStrengthChange: ((Int, Int) -> Unit)?
    ) {
        // Example: weights 2 and 3 give a max of 5; text that matches only the first rule scores
        // 2.
        val maxScore = validators.sumOf { it.weight }

        // Empty text scores 0 even if some rule's regex matches empty input.
        addAfterTextChangedListener { text ->
            val score = if (text.isEmpty()) 0 else validators.sumOf { rule ->
                if (Regex(rule.regex).containsMatchIn(text)) rule.weight else 0
            }
            onStrengthChange?.invoke(maxScore, score)
        }
    }

    fun bindValidation(
        layout: TextInputLayout,
        editText: TextInputEditText,
        vararg validators: Pair<(CharSequence) -> Boolean, Int>,
        updateValidator: ((View, Boolean) -> Unit)? = null,
    ) = layout.bindValidation(editText, arrayOf(*validators), updateValidator)

    /**
     * A vararg is an array on the JVM, so both overloads would share one JVM signature; this
     * overload needs its own JVM name.
     */
    @JvmName("bindValidationArray")
    fun bindValidation(
        layout: TextInputLayout,
        editText: TextInputEditText,
        validators: Array<Pair<(CharSequence) -> Boolean, Int>>,
        updateValidator: ((View, Boolean) -> Unit)? = null,
    ) = layout.bindValidation(editText, validators, updateValidator)

    fun TextInputLayout.bindValidation(
        editText: TextInputEditText,
        validators: Array<Pair<(CharSequence) -> Boolean, Int>>,
        onValidationResult: ((View, Boolean) -> Unit)? = null,
        onEditingStopped: (() -> Unit)? = null,

        ) {
        editText.setOnFocusLostListener {
            applyValidationError(this, validators, onValidationResult, editText.text.toString())
            onEditingStopped?.invoke()
        }

        // While typing, errors are only refreshed once an error is already shown
        editText.addAfterTextChangedListener { text ->
            applyValidationError(this, validators, onValidationResult, text, error != null)
        }
    }

}
