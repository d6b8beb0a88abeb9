package be.zaltator.login.core.model

import android.os.Parcel
import android.os.Parcelable
import be.zaltator.login.userservices.ext.KParcelable
import be.zaltator.login.userservices.model.UserInfo
import be.zaltator.login.userservices.model.VrtLoginResult
import be.zaltator.login.userservices.model.VrtTokens
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The outcome of a login step, handed between the login screens and back to the app.
 */
sealed class Result : KParcelable {

    /**
     * A finished login; kept as JSON in the login storage, and parcelled as that JSON.
     */
    data class LoginComplete(val tokens: VrtTokens, val userInfo: UserInfo?) : Result() {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(gson.toJson(this))

        companion object {
            private val gson = Gson()

            /**
             * The login service's answer: its tokens when it succeeded. Otherwise a failure, which
             * leaves the user logged out unless only an interaction (consent) is needed; the
             * OpenID errors login_required and interaction_required get their own exceptions.
             */
            operator fun invoke(result: VrtLoginResult): Result = when {
                result.success == true && result.tokens != null -> LoginComplete(result.tokens, result.userInfo)
                result.error == "interaction_required" -> GeneralFailure(InteractionRequiredException())
                result.error == "login_required" -> GeneralFailure(LoginRequiredException(), causedLogout = true)
                else -> GeneralFailure(IllegalStateException(result.error ?: "Login failed"), causedLogout = true)
            }

            @JvmField
            val CREATOR = creator { gson.fromJson(it.readString(), LoginComplete::class.java) }
        }
    }

    /**
     * A Gigya error with its code and the codes of the fields it rejected.
     */
    data class GigyaFailure(
        val gigyaError: String,
        val gigyaErrorCode: Int,
        val gigyaValidationCodes: List<Int>,
    ) : Result() {
        constructor(error: GigyaError) : this(
            error.localizedMessage ?: "Gigya error ${error.errorCode}",
            error.errorCode,
            validationCodes(error.data),
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(gigyaError)
            dest.writeInt(gigyaErrorCode)
            dest.writeIntArray(gigyaValidationCodes.toIntArray())
        }

        companion object {
            /** The codes of the error's validation errors, from its GigyaErrorDetails JSON. */
            private fun validationCodes(data: String?): List<Int> =
                try {
                    Gson().fromJson(data, GigyaErrorDetails::class.java)?.validationErrors?.map { it.errorCode }
                } catch (e: JsonParseException) {
                    null
                } ?: emptyList()

            @JvmField
            val CREATOR = creator { GigyaFailure(it.readString()!!, it.readInt(), it.createIntArray()!!.toList()) }
        }
    }

    data class GeneralFailure(val exception: Exception, val causedLogout: Boolean = false) : Result() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(exception)
            dest.writeInt(if (causedLogout) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = creator {
                @Suppress("DEPRECATION")
                GeneralFailure(it.readSerializable() as Exception, it.readInt() == 1)
            }
        }
    }

    /**
     * The e-mail is known with another provider; linking it needs the registration token.
     */
    data class GigyaAccountsConflict(
        val email: String,
        val originalProvider: String,
        val accountLinkRegistrationToken: String,
    ) : Result() {
        /** False when the existing account signs in with e-mail and password ("site"). */
        val isSocialAccountConflict: Boolean get() = originalProvider != "site"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(email)
            dest.writeString(originalProvider)
            dest.writeString(accountLinkRegistrationToken)
        }

        companion object {
            @JvmField
            val CREATOR = creator { GigyaAccountsConflict(it.readString()!!, it.readString()!!, it.readString()!!) }
        }
    }

    /**
     * Signed in with Gigya; the login services still have to turn its tokens into a login.
     */
    data class GigyaLoginSuccess(val gigyaTokens: GigyaTokens) : Result() {
        constructor(account: GigyaAccount?) : this(
            GigyaTokens(account!!.uid, account.uidSignature, account.signatureTimestamp.toLong())
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = gigyaTokens.writeToParcel(dest, flags)

        companion object {
            @JvmField
            val CREATOR = creator { GigyaLoginSuccess(GigyaTokens.CREATOR.createFromParcel(it)) }
        }
    }

    class GeneralSuccess : Result() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            @JvmField
            val CREATOR = creator { GeneralSuccess() }
        }
    }

    class UserCanceled : Result() {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            @JvmField
            val CREATOR = creator { UserCanceled() }
        }
    }
}

private inline fun <reified T : Result> creator(crossinline read: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = read(source)

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
