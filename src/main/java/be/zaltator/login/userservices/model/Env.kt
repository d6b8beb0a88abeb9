package be.zaltator.login.userservices.model

/**
 * The environments of the login services: where the client config is fetched and where the
 * profile pages are.
 */
sealed class Env(val loginServices: String, val profilePage: String) {
    object Production : Env(
        loginServices = "https://login.broadcaster.example/",
        profilePage = "https://profiel.broadcaster.example/"
    )

    object Staging : Env(
        loginServices = "https://login-stag.broadcaster.example/",
        profilePage = "https://profiel-stag.broadcaster.example/"
    )

    object Development : Env(
        loginServices = "https://login-dev.broadcaster.example/",
        profilePage = "https://profiel-dev.broadcaster.example/"
    )

    class Local(loginServices: String, profilePage: String) : Env(loginServices, profilePage)
}
