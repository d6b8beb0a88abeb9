package extensions

import android.content.Context
import be.zaltator.login.core.model.Result
import login.R

/**
 * Tries the string "vrtlogin_error_gigya_<code>" for the first of the validation
 * codes, then for gigyaErrorCode, then falls back to the general error text.
 */
fun Context.getGigyaErrorMessage(error: Result.GigyaFailure): String {
    val codeStringId = error.gigyaValidationCodes.firstOrNull()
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
