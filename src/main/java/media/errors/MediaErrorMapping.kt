/*
 * Turns a content-availability code and the viewer's login and Belgian-verification state into a
 * Dutch user-facing error, with an optional action button. MediaErrorMapping exposes the mapping
 * as a plain function value whose default is the MediaErrorMapper singleton, so callers invoke it
 * as errorMapper(code, loggedIn, verified). The code picks the case, and only some cases then read
 * the two flags.
 */
package media.errors

import be.zaltator.mobile.lib.Api

public object MediaErrorMapping {
    /**
     * Typed as the function type rather than as the object, so a holder of this value depends only
     * on the three-argument signature.
     */
    public val errorMapper: (Api.ContentAvailability, Boolean, Boolean) -> Api.MediaServiceError = MediaErrorMapper

    public object MediaErrorMapper: (Api.ContentAvailability, Boolean, Boolean) -> Api.MediaServiceError {
        /**
         * isBEVerified is read only for CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS with a logged-in
         * user; every other case ignores it.
         */
        override fun invoke(
            errorCode: Api.ContentAvailability,
            isLoggedIn: Boolean,
            isBEVerified: Boolean,
        ): Api.MediaServiceError {
            // This when is an expression over an enum with no else branch, so it must list every
            // ContentAvailability constant; adding a constant fails compilation until a branch is
            // added here.
            return when (errorCode) {
                // Cases where the user can do nothing pass null as the action; the others attach a
                // MediaErrorAction with a button label and an ActionType.
                Api.ContentAvailability.CONTENT_UNAVAILABLE_VIA_PROXY -> Api.MediaServiceError("Sorry, niet beschikbaar",
                    "We hebben gedetecteerd dat je een proxy gebruikt. Jammer genoeg is dit niet toegelaten.",
                    null)

                Api.ContentAvailability.CONTENT_CURRENTLY_UNAVAILABLE -> Api.MediaServiceError("Tijdelijk onbeschikbaar",
                    "Deze video is tijdelijk onbeschikbaar.",
                    null)

                // An anonymous user gets a LOGIN_REQUIRED sign-in prompt so the age can be
                // checked; a logged-in user gets a refusal with no action.
                Api.ContentAvailability.CONTENT_IS_AGE_RESTRICTED -> {
                    when (isLoggedIn) {
                        true -> Api.MediaServiceError("Je bent nog wat jong",
                            "Je bent niet oud genoeg om deze video te mogen zien.",
                            null)
                        false -> Api.MediaServiceError("Ben je oud genoeg?",
                            "Meld je aan met je VRT-profiel. Zo kunnen we je leeftijd checken.",
                            Api.MediaErrorAction("Aanmelden",
                                Api.ActionType.LOGIN_REQUIRED))
                    }
                }

                Api.ContentAvailability.CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS -> {
                    when (isLoggedIn) {
                        // For example, (CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS, false, true)
                        // lands here: isBEVerified is not consulted when logged out, and the
                        // result asks for profile verification.
                        false -> Api.MediaServiceError("Belgische woonplaats bevestigen",
                            "Om deze video te bekijken moet je in België wonen.",
                            Api.MediaErrorAction("Bevestigen",
                                Api.ActionType.PROFILE_VERIFICATION_REQUIRED))

                        true -> {
                            when (isBEVerified) {
                                false -> Api.MediaServiceError("Jammer, je kan dit niet bekijken",
                                    "Door bepaalde rechten moet je in België wonen om deze video te bekijken.",
                                    null)

                                true -> Api.MediaServiceError("Belgische woonplaats bevestigen",
                                    "Om deze video te bekijken moet je in België wonen.",
                                    Api.MediaErrorAction("Bevestigen",
                                        Api.ActionType.PROFILE_VERIFICATION_REQUIRED))
                            }
                        }
                    }
                }

                // Both branches ask for profile verification. Only the wording differs: it
                // mentions nationality alone when logged in, and residence or nationality when
                // not.
                Api.ContentAvailability.CONTENT_AVAILABLE_ONLY_FOR_BE_RESIDENTS_AND_EXPATS -> {
                    when (isLoggedIn) {
                        true -> Api.MediaServiceError("Heb je de Belgische nationaliteit?",
                            "Door bepaalde rechten moet je de Belgische " + "nationaliteit hebben om deze video te bekijken.",
                            Api.MediaErrorAction("Bevestigen",
                                Api.ActionType.PROFILE_VERIFICATION_REQUIRED))

                        false -> Api.MediaServiceError("Woon je in België of ben je Belg?",
                            "Door bepaalde rechten moet je in België wonen of de " + "Belgische nationaliteit hebben om deze video te bekijken.",
                            Api.MediaErrorAction("Bevestigen",
                                Api.ActionType.PROFILE_VERIFICATION_REQUIRED))
                    }
                }

                Api.ContentAvailability.CONTENT_REQUIRES_AUTHENTICATION -> Api.MediaServiceError("Aanmelden met je VRT-profiel",
                    "Zonder je aan te melden kan je alleen live kijken. Wil je iets anders bekijken? Meld je dan aan.",
                    Api.MediaErrorAction("Aanmelden",
                        Api.ActionType.LOGIN_REQUIRED))

                Api.ContentAvailability.CONTENT_AVAILABLE_ONLY_IN_BE -> {
                    Api.MediaServiceError("Dit kan je hier niet bekijken",
                        "Door bepaalde rechten kan je sommige programma’s enkel in België bekijken.",
                        null)
                }
                // UNKNOWN still yields an error object, so every input returns a non-null
                // MediaServiceError.
                Api.ContentAvailability.UNKNOWN -> Api.MediaServiceError("Error", "Onbekend Error", null)
            }
        }
    }
}
