/*
 * Converts login results into plain string-keyed maps and parses environment names.
 * authResultToMap picks a shape for each LoginState case and tags it with runtimeType. It nests
 * the token and user-info maps built by the private helpers, and user info in turn nests address
 * and consent maps. Optional parts that are absent become null values under their keys rather than
 * missing keys.
 */
package app.login.mapper

import app.login.LoginState
import be.zaltator.login.userservices.model.Env
import be.zaltator.login.userservices.model.UserAddress
import be.zaltator.login.userservices.model.UserConsent
import be.zaltator.login.userservices.model.UserInfo
import be.zaltator.login.userservices.model.VrtTokens

/**
 * Matching is exact and case-sensitive, so "Dev" gives Development while "dev" or any other
 * unrecognised text falls back to Production.
 */
fun String.parseEnv(): Env = when (this) {
    "Production" -> Env.Production
    "Staging" -> Env.Staging
    "Dev" -> Env.Development
    "Local" -> Env.Local(
        "https://127.0.0.1",
        "https://127.0.0.1",
    )
    else -> Env.Production
}

private fun addressToMap(a: UserAddress) = mapOf(
    "locality" to a.locality,
    "postalCode" to a.postalCode,
    "country" to a.country,
    "countryVerified" to a.countryVerified,
)

private fun consentToMap(c: UserConsent) = mapOf(
    "code" to c.code,
    "status" to c.status,
    "claims" to c.claims,
)

/**
 * A null address or null consents stay null, and consents are mapped one element at a time into a
 * list of maps.
 */
private fun userInfoToMap(ui: UserInfo) = mapOf(
    "sub" to ui.sub,
    "givenName" to ui.givenName,
    "familyName" to ui.familyName,
    "gender" to ui.gender,
    "birthdate" to ui.birthdate,
    "picture" to ui.picture,
    "email" to ui.email,
    "address" to ui.address?.let(::addressToMap),
    "marketingId" to ui.marketingId,
    "consents" to ui.consents?.map(::consentToMap),
    "nationality" to ui.nationality,
    "nationalityVerified" to ui.nationalityVerified,
)

private fun tokensToMap(t: VrtTokens) = mapOf(
    "accessToken" to t.accessToken,
    "tokenType" to t.tokenType,
    "refreshToken" to t.refreshToken,
    "expiresIn" to t.expiresIn,
    "idToken" to t.idToken,
    "videoToken" to t.videoToken,
    "scope" to t.scope,
)

/**
 * Each branch sets runtimeType so a reader of the map can tell the cases apart, and a Completed
 * result without user info still has a userInfo key holding null.
 */
fun LoginState.authResultToMap(): Map<String, Any?> = when (this) {
    is LoginState.Completed -> mapOf(
        "runtimeType" to "completed",
        "tokens" to tokensToMap(tokens),
        "userInfo" to userInfo?.let(::userInfoToMap),
    )
    LoginState.Canceled -> mapOf("runtimeType" to "canceled")
    is LoginState.Errored -> mapOf(
        "runtimeType" to "errored",
        "errorMessage" to message,
        "causedLogout" to causedLogout,
    )
}
