/*
 * Adds lambda-based helpers to EditText and View: a callback for text after each change, a
 * callback when focus is lost, and snackbars tinted with the login color resources.
 */
package extensions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import login.R

fun EditText.addAfterTextChangedListener(f: (CharSequence) -> Unit) {
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Of the three TextWatcher callbacks, only afterTextChanged forwards anything, and it
        // passes the full current text.
        override fun afterTextChanged(s: Editable?) {
            f(s!!)
        }
    }
    // Each call adds one more watcher, and earlier watchers stay attached.
    this.addTextChangedListener(textWatcher)
}

fun View.setOnFocusLostListener(f: () -> Unit) {
    // This sets the view's single focus listener, replacing any earlier one, and f runs only when
    // focus is lost.
    this.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) f() }
}

fun View.showSnackbarWithColor(message: String, duration: Int, colorRes: Int?) {
    val snackbar = Snackbar.make(this, message, duration)

    // A null colorRes skips the tint, so the snackbar keeps its default color.
    colorRes?.let {
        val color: Int = ContextCompat.getColor(snackbar.context, it)
        snackbar.setBackgroundTint(color)
    }

    snackbar.show()
}

/**
 * Uses the validation color, whereas showErrorSnackbar below uses the error color; both are short
 * by default.
 */
fun View.showSnackbar(message: String, duration: Int = Snackbar.LENGTH_SHORT) =
    showSnackbarWithColor(message, duration, R.color.vrtlogin_validation)

fun View.showErrorSnackbar(message: String, duration: Int = Snackbar.LENGTH_SHORT) =
    showSnackbarWithColor(message, duration, R.color.vrtlogin_error)
