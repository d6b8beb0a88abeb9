/*
 * Fetches the rules config and fills the layout with its footer logos, doing nothing when the
 * config or its logos are null.
 */
package app.footer

import be.zaltator.login.ui.FooterLogosLayout
import app.login2.LoginClient

internal class FooterLogosLayoutLoader(private val layout: FooterLogosLayout) {
    suspend fun load() {
        LoginClient.rulesConfig()?.footerLogos?.let { layout.populateLogos(it) }
    }
}
