package be.zaltator.login.userservices.model

/**
 * The client's login config from the login services.
 */
data class Config(
    val gigyaApiKey: String,
    val socialProviders: List<SocialProvider>?,
    val emailRules: EmailRules,
    val passwordRules: PasswordRules,
    val passwordStrengthRules: Map<String, StrengthRule>,
    val footerLogos: List<FooterLogo>?,
) {
    data class EmailRules(val regex: String)

    data class PasswordRules(val minLength: Int?, val regex: String)
}

data class SocialProvider(
    val id: String,
    val text: String,
    val icon: String?,
    val borderColor: String,
    val backgroundColor: String,
    val textColor: String,
    val enableAndroid: Boolean,
)

/**
 * A password matching regex earns weight points on the strength meter.
 */
data class StrengthRule(val regex: String, val weight: Int)

data class FooterLogo(val alt: String?, val href: String?)
