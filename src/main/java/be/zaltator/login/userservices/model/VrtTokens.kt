package be.zaltator.login.userservices.model

/**
 * expiresIn is in seconds; scope holds the granted scopes, separated by spaces or commas.
 */
data class VrtTokens(
    val accessToken: String,
    val tokenType: String,
    val refreshToken: String?,
    val expiresIn: Int,
    val idToken: String,
    val videoToken: String?,
    val scope: String,
) {
    fun scopes(): List<String> = scope.split(' ', ',').filter { it.isNotEmpty() }
}
