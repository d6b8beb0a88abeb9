/*
 * Data classes for a user's profile, address and consents. Every field is nullable, so any of them
 * may be missing from the login services' answer.
 */
package be.zaltator.login.userservices.model

data class UserInfo(
    val sub: String?,
    val givenName: String?,
    val familyName: String?,
    val gender: String?,
    val birthdate: String?,
    val picture: String?,
    val email: String?,
    val address: UserAddress?,
    val marketingId: String?,
    val consents: List<UserConsent>?,
    val nationality: String?,
    val nationalityVerified: Boolean?,
)

data class UserAddress(
    val locality: String?,
    val postalCode: String?,
    val country: String?,
    val countryVerified: Boolean?,
)

data class UserConsent(val code: String?, val status: String?, val claims: List<String>?)
