package be.zaltator.login.userservices.model

/**
 * The login BFF's answer to a login, refresh or auto-login; success is null when absent.
 */
data class VrtLoginResult(
    val success: Boolean?,
    val tokens: VrtTokens?,
    val userInfo: UserInfo?,
    val error: String?,
)
