package extensions

import android.content.Context
import be.zaltator.login.core.model.Result
import kotlin.collections.x_2
import login.R

/**
 * Tries the string "vrtlogin_error_gigya_<code>" for the value x_2.H takes from the validation
 * codes, then for gigyaErrorCode, then falls back to the general error text.
 */
fun Context.getGigyaErrorMessage(error: Result.GigyaFailure): String {
    val codeStringId = x_2.H(error.gigyaValidationCodes)
        ?.let { getStringResourceId("vrtlogin_error_gigya_$it") } ?: 0

    // getIdentifier returns 0 when no resource matches, hence the > 0 checks.
    return if (codeStringId > 0) {
        getString(codeStringId)
    } else {
        val errorCodeStringId = getStringResourceId("vrtlogin_error_gigya_${error.gigyaErrorCode}")
        if (errorCodeStringId > 0) {
            getString(errorCodeStringId)
        } else {
            getString(R.string.vrtlogin_error_general)
        }
    }
}

fun Context.getResourceId(type: String, name: String): Int =
    resources.getIdentifier(name, type, packageName)

fun Context.getStringResourceId(name: String): Int =
    getResourceId("string", name)
