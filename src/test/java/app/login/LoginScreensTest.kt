/*
 * Walks the native sign-in screens end to end under Robolectric. The Dart side's show_login_flow
 * opens the login activity, and the test then types and taps through views found by id name, or by
 * label for provider buttons. The flow's answer to Dart is caught in flowReply. Accounts are
 * created beforehand through the Gigya SDK. Provider sign-ins show a dialog, where the test types
 * an e-mail and taps the positive button. A finished sign-in ends on the finish page in a web
 * view, where the test makes the page's android.oidcLogin call with a result from LoginServer.
 * setUp starts the server, runs setup and logs out; tearDown closes the host before the server.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import app.login2.LoginClient
import be.zaltator.login.core.model.Result
import be.zaltator.login.userservices.model.VrtTokens
import be.zaltator.login.ui.StepProgress
import be.zaltator.login.ui.VrtExtendScopeActivity
import be.zaltator.login.ui.VrtFinishLogin
import be.zaltator.login.ui.VrtForgotPasswordActivity
import be.zaltator.login.ui.VrtLinkSocialAccount
import be.zaltator.login.ui.VrtLoginActivity
import be.zaltator.login.ui.VrtPasswordResetActivity
import be.zaltator.login.ui.VrtRegisterActivity
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.account.models.GigyaAccount
import com.gigya.android.sdk.network.GigyaError
import com.google.android.material.textfield.TextInputLayout
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private val channel = "be.zaltator.login/vrt_login"
    private val server = LoginServer()
    private lateinit var host: AppHost
    /**
     * Holds the answer to the current show_login_flow call and stays null until that flow ends.
     * Tests that start a second flow clear it first, so their waits see the new answer.
     */
    private var flowReply: AppHost.Reply? = null

    @Before
    fun setUp() {
        server.start()
        host = AppHost()
        host.call(channel, "setup", LoginServer.SETUP)
        host.await(channel, "logout")
    }

    @After
    fun tearDown() {
        host.close()
        server.shutdown()
    }

    /** An account that Gigya already has, made with a password or through a provider (whose page needs a sign-in screen). */
    private fun existingAccount(email: String, password: String? = null, provider: String? = null) {
        val gigya = Gigya.getInstance(GigyaAccount::class.java)
        // Any Gigya error fails the test at once, because the callback throws AssertionError.
        val callback = object : GigyaLoginCallback<GigyaAccount>() {
            override fun onSuccess(obj: GigyaAccount) = Unit
            override fun onError(error: GigyaError) = throw AssertionError(error.localizedMessage)
        }
        if (password != null) gigya.register(email, password, callback)
        if (provider != null) {
            // The provider sign-in opens its page as a dialog over the screen on top, so a sign-in
            // screen must already be showing.
            gigya.login(provider, mutableMapOf(), callback)
            onProviderPage(email)
        }
    }

    /** Signs in as this e-mail on the provider's page, which shows over the screen. */
    private fun onProviderPage(email: String) {
        // The test waits for the dialog to show before typing, so the text goes into the dialog's
        // field.
        assertTrue(host.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The e-mail goes into the dialog's field named edit. button1 is the dialog's positive
        // button.
        host.type("edit", email)
        host.tap("button1")
    }

    private fun showLoginFlow() {
        // send returns at once. Its callback stores the answer whenever the flow ends, which can
        // be many taps later.
        host.send(channel, "show_login_flow", null) { flowReply = it }
        // The login activity can be on top before it is usable, so the test also waits for the
        // e-mail sign-in button to get its click listener.
        assertTrue(host.pumpUntil { host.topActivity is VrtLoginActivity })
        awaitReady("vrtlogin_button_emailpass")
    }

    /** Waits until the screen has bound the view, once its rules config arrived. */
    private fun awaitReady(idName: String) = assertTrue(host.pumpUntil { host.view(idName).hasOnClickListeners() })

    private fun text(idName: String) = (host.view(idName) as TextView).text.toString()

    /**
     * Gives the TextInputLayout's error text, or null while the field shows no error.
     */
    private fun error(idName: String) = (host.view(idName) as TextInputLayout).error?.toString()

    /**
     * Reads the text of the last direct child of the content view that is a TextView. The tests
     * read shown messages this way, and it is null when there is none.
     */
    private fun snackbar(): String? = (host.topActivity.findViewById<ViewGroup>(android.R.id.content))
        .let { content -> (0 until content.childCount).map { content.getChildAt(it) } }
        .filterIsInstance<TextView>().lastOrNull()?.text?.toString()

    /**
     * Fills in the e-mail and password fields, then taps the e-mail sign-in button.
     */
    private fun loginWith(email: String, password: String) {
        host.type("vrtlogin_edit_email", email)
        host.type("vrtlogin_edit_password", password)
        host.tap("vrtlogin_button_emailpass")
    }

    private fun awaitFinishPage(): String {
        // Waits for both the finish activity and a loaded URL, because the finish screen can be on
        // top before its web view loads anything.
        assertTrue(host.pumpUntil { host.topActivity is VrtFinishLogin && webView().let { shadowOf(it).lastLoadedUrl != null } })
        return shadowOf(webView()).lastLoadedUrl
    }

    private fun webView() = host.view("web_view") as WebView

    @Test
    fun showLoginFlowSignsInThroughTheFinishPageAndReturnsTheLogin() {
        // The account exists before the flow opens, so the sign-in below is for a known user with
        // the right password.
        existingAccount("an@example.be", "geheim123")
        showLoginFlow()
        loginWith("an@example.be", "geheim123")

        val page = awaitFinishPage()
        // Only the start and end of the URL are fixed here; the UID in between is not checked.
        assertTrue(page, page.startsWith("https://bff.broadcaster.example/sso/login?UID="))
        assertTrue(page, page.endsWith("&scope=&app=voetbal"))
        // A page of another host in the web view cannot answer for the login.
        webView().loadUrl("https://elsewhere.example/")
        // The forged result, made while the web view shows another host, is ignored, and the
        // finish screen stays on top.
        host.js("android.oidcLogin", server.loginResult("id-forged", "refresh-ok"))
        assertTrue(host.topActivity is VrtFinishLogin)
        // After the real finish page is reloaded, the same call is accepted.
        webView().loadUrl(page)
        host.js("android.oidcLogin", server.loginResult("id-new", "refresh-ok"))

        // The flow answers Dart as completed with the new id token. The login is also stored,
        // since get_user_and_tokens without a refresh answers completed.
        assertTrue(host.pumpUntil { flowReply != null })
        val login = flowReply!!.value as Map<*, *>
        assertEquals("completed", login["runtimeType"])
        assertEquals("id-new", (login["tokens"] as Map<*, *>)["idToken"])
        assertEquals("completed", (host.await(channel, "get_user_and_tokens", mapOf("refreshTokensIfExpired" to false)).value as Map<*, *>)["runtimeType"])
    }

    @Test
    fun aCanceledLoginOrAFailedFinishPageReturnsThatToDart() {
        showLoginFlow()
        // Cancel on the login screen answers at once, with no pumping, as canceled.
        host.tap("vrtlogin_button_cancel")
        assertEquals(mapOf("runtimeType" to "canceled"), flowReply!!.value)

        existingAccount("an@example.be", "geheim123")
        // flowReply is cleared so that the next wait depends only on this second flow's answer.
        flowReply = null
        showLoginFlow()
        loginWith("an@example.be", "geheim123")
        awaitFinishPage()
        // A failed finish-page result comes back as errored, with the page's error text and no
        // logout.
        host.js("android.oidcLogin", """{"success":false,"error":"access_denied"}""")
        assertTrue(host.pumpUntil { flowReply != null })
        assertEquals(mapOf("runtimeType" to "errored", "errorMessage" to "access_denied", "causedLogout" to false), flowReply!!.value)
    }

    @Test
    fun loginFormChecksItsFieldsOffersProvidersAndShowsGigyaErrors() {
        existingAccount("an@example.be", "geheim123")
        showLoginFlow()

        val providers = host.view("vrtlogin_layout_buttons") as ViewGroup
        // The login screen offers exactly two provider buttons, in this order.
        assertEquals(listOf("Facebook", "Google"), (0 until providers.childCount).map { (providers.getChildAt(it) as Button).text.toString() })
        host.type("vrtlogin_edit_email", "an@")
        host.type("vrtlogin_edit_password", "")
        // An incomplete address gives the invalid-address error, and an empty one then gives the
        // required-field error.
        assertEquals("Vul een geldig e-mailadres in.", error("vrtlogin_input_email"))
        host.type("vrtlogin_edit_email", "")
        assertEquals("Dit veld is verplicht.", error("vrtlogin_input_email"))

        loginWith("an@example.be", "fout")
        // A wrong password shows the sign-in error as a snackbar and leaves the login screen on
        // top.
        assertTrue(host.pumpUntil { snackbar() == "Het e-mailadres of wachtwoord is niet juist." })
        assertTrue(host.topActivity is VrtLoginActivity)
    }

    @Test
    fun aSocialLoginOfANewEmailSignsInThroughTheProvidersPage() {
        showLoginFlow()
        // Provider buttons are tapped by their label.
        host.tap("Google")
        onProviderPage("nieuw@example.be")

        // An e-mail with no account signs straight in through the provider and reaches the finish
        // page with no link step.
        assertTrue(page(awaitFinishPage()))
        host.js("android.oidcLogin", server.loginResult("id-google", "refresh-ok"))
        assertTrue(host.pumpUntil { flowReply != null })
        assertEquals("id-google", ((flowReply!!.value as Map<*, *>)["tokens"] as Map<*, *>)["idToken"])
        // The social login is stored as well as returned to Dart.
        val login = host.await(channel, "get_user_and_tokens", mapOf("refreshTokensIfExpired" to false)).value as Map<*, *>
        assertEquals("id-google", (login["tokens"] as Map<*, *>)["idToken"])
    }

    @Test
    fun aSocialLoginOfAKnownEmailLinksWithTheSitePasswordOrIsCanceledOnTheProvidersPage() {
        existingAccount("an@example.be", "geheim123")
        showLoginFlow()
        host.tap("Facebook")
        assertTrue(host.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // Closing the provider's page leaves the login screen up; leaving it cancels the flow.
        host.tap("button2")
        assertTrue(host.topActivity is VrtLoginActivity)
        host.tap("vrtlogin_button_cancel")
        // Cancelling from the login screen then ends the flow as canceled.
        assertEquals(mapOf("runtimeType" to "canceled"), flowReply!!.value)

        flowReply = null
        showLoginFlow()
        host.tap("Facebook")
        onProviderPage("an@example.be")
        // When the provider's e-mail already has a password account, the link screen opens with
        // that e-mail filled in.
        assertTrue(host.pumpUntil { host.topActivity is VrtLinkSocialAccount })
        assertEquals("an@example.be", text("email_field"))
        awaitReady("vrtlogin_button_emailpass")
        host.type("vrtlogin_edit_password", "fout")
        host.tap("vrtlogin_button_emailpass")
        // A wrong site password on the link screen shows the same error snackbar as the login
        // screen and does not link.
        assertTrue(host.pumpUntil { snackbar() == "Het e-mailadres of wachtwoord is niet juist." })
        host.type("vrtlogin_edit_password", "geheim123")
        host.tap("vrtlogin_button_emailpass")
        // The right password links the accounts and reaches the finish page.
        assertTrue(page(awaitFinishPage()))
        host.js("android.oidcLogin", server.loginResult("id-linked", "refresh-ok"))
        assertTrue(host.pumpUntil { flowReply != null })
        assertEquals("completed", (flowReply!!.value as Map<*, *>)["runtimeType"])
    }

    private fun page(url: String) = url.startsWith("https://bff.broadcaster.example/sso/login?UID=")

    @Test
    fun aSocialConflictLinksWithTheOriginalProviderOrSendsAnUnsupportedOneToForgotPassword() {
        showLoginFlow()
        // The flow is shown first, because creating an account through a provider needs a sign-in
        // screen under its dialog.
        existingAccount("an@example.be", provider = "google")
        host.tap("Facebook")
        onProviderPage("an@example.be")
        // For an account made through google, a Facebook sign-in with the same e-mail leads to a
        // link screen with exactly one social button.
        assertTrue(host.pumpUntil { host.topActivity is VrtLinkSocialAccount && (host.view("vrtlogin_social_button") as ViewGroup).childCount == 1 })
        (host.view("vrtlogin_social_button") as ViewGroup).getChildAt(0).performClick()
        // Signing in through that one button with the same e-mail reaches the finish page.
        onProviderPage("an@example.be")
        assertTrue(page(awaitFinishPage()))

        existingAccount("bo@example.be", provider = "apple")
        // The finish page from the first part is still on top, and its cancel button ends that
        // flow as canceled.
        host.tap("cancel_button")
        assertEquals(mapOf("runtimeType" to "canceled"), flowReply!!.value)
        flowReply = null
        showLoginFlow()
        host.tap("Facebook")
        onProviderPage("bo@example.be")
        // For an account made through apple, the link screen shows its unsupported action instead,
        // and that action opens forgot password.
        assertTrue(host.pumpUntil { host.topActivity is VrtLinkSocialAccount && host.view("unsupported_action_button").isShown })
        host.tap("unsupported_action_button")
        assertTrue(host.topActivity is VrtForgotPasswordActivity)
    }

    @Test
    fun registerChecksItsFieldsMetersThePasswordAndRegisters() {
        showLoginFlow()
        host.tap("vrtlogin_button_noprofileyet")
        assertTrue(host.topActivity is VrtRegisterActivity)
        awaitReady("vrtlogin_button_register")

        host.type("vrtlogin_edit_email", "nieuw@example.be")
        host.type("vrtlogin_edit_password", "kort")
        host.type("vrtlogin_edit_confirmpassword", "kort")
        // The short password gets a too-short error and leaves the strength meter at 0.
        assertEquals("Je wachtwoord is te kort.", error("vrtlogin_input_password"))
        assertEquals(0, (host.view("vrtlogin_stepprogress_passwordstrength") as StepProgress).progress)

        host.type("vrtlogin_edit_password", "langwachtwoord1")
        // The 15-character password with a digit raises the meter to 5.
        assertEquals(5, (host.view("vrtlogin_stepprogress_passwordstrength") as StepProgress).progress)
        host.type("vrtlogin_edit_confirmpassword", "anders")
        host.type("vrtlogin_edit_email", "nieuw@example.be")
        assertEquals("De wachtwoorden komen niet overeen.", error("vrtlogin_input_confirmpassword"))
        // While the confirmation differs from the password, the register button stays disabled.
        assertTrue(!host.view("vrtlogin_button_register").isEnabled)

        host.type("vrtlogin_edit_confirmpassword", "langwachtwoord1")
        host.tap("vrtlogin_button_register")
        // Once the fields match, registering reaches the finish page.
        assertTrue(page(awaitFinishPage()))
    }

    @Test
    fun aConfigAnswerThatIsNoConfigLeavesTheRegisterFormWithoutProviders() {
        showLoginFlow()
        // Waiting for the login screen's two logos means its own answers have arrived before
        // portalAnswers changes, so the change reaches the register screen.
        assertTrue(host.pumpUntil { (host.view("vrtlogin_layout_applogos") as ViewGroup).childCount == 2 })
        server.portalAnswers = 1
        host.tap("vrtlogin_button_noprofileyet")
        awaitReady("vrtlogin_button_register")
        // With an answer that is not a config, the register form still opens, but with no provider
        // buttons.
        assertEquals(0, (host.view("vrtlogin_layout_buttons") as ViewGroup).childCount)
    }

    @Test
    fun registeringAKnownEmailOffersToLogInWithIt() {
        existingAccount("an@example.be", "geheim123")
        showLoginFlow()
        host.tap("vrtlogin_button_noprofileyet")
        awaitReady("vrtlogin_button_register")

        host.type("vrtlogin_edit_email", "an@example.be")
        host.type("vrtlogin_edit_password", "")
        // After a known e-mail is typed and the password field is used, a dialog offers to log in
        // instead.
        assertTrue(host.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        host.tap("button1")

        // Its positive button returns to the login screen with that e-mail already filled in.
        assertTrue(host.topActivity is VrtLoginActivity)
        assertEquals("an@example.be", text("vrtlogin_edit_email"))
    }

    @Test
    fun forgotPasswordSendsTheMailAndTheResetScreenSendsItAgain() {
        existingAccount("an@example.be", "geheim123")
        showLoginFlow()
        host.tap("vrtlogin_button_passwordforgotton")
        assertTrue(host.topActivity is VrtForgotPasswordActivity)
        awaitReady("submit_button")

        host.type("vrtlogin_edit_email", "onbekend@example.be")
        host.tap("submit_button")
        // An unknown address keeps the forgot-password screen up and shows the no-profile
        // snackbar.
        assertTrue(host.pumpUntil { snackbar() == "Er is geen profiel met dit e-mailadres." })

        host.type("vrtlogin_edit_email", "an@example.be")
        host.tap("submit_button")
        // A known address moves on to the reset screen, whose request-again button sends the mail
        // again and confirms it in a snackbar.
        assertTrue(host.pumpUntil { host.topActivity is VrtPasswordResetActivity })
        host.tap("vrtlogin_button_requestagain")
        assertTrue(host.pumpUntil { snackbar() == "We hebben je de e-mail opnieuw gestuurd." })
        host.tap("vrtlogin_button_return")
        // The return button goes back to the login screen without ending the flow.
        assertTrue(host.topActivity is VrtLoginActivity)

        // Back returns to the sign-in form; cancel closes the sign-in.
        host.tap("vrtlogin_button_passwordforgotton")
        awaitReady("back_button")
        host.tap("back_button")
        assertTrue(host.topActivity is VrtLoginActivity)
        // Back alone does not end the flow, so no answer has reached Dart yet.
        assertNull(flowReply)
        host.tap("vrtlogin_button_passwordforgotton")
        awaitReady("cancel_button")
        host.tap("cancel_button")
        // Cancel from forgot password ends the whole flow as canceled.
        assertEquals(mapOf("runtimeType" to "canceled"), flowReply!!.value)
    }

    @Test
    fun extendScopeStoresTheWiderLoginOrAsksForLoginOrConsent() {
        // Opens the extend-scope screen, asking for the video scope, from whatever screen is on
        // top.
        val extend = { host.topActivity.startActivity(VrtExtendScopeActivity.extendScopeIntent(host.context, listOf("video"))) }
        extend()
        // With no stored login, extending needs a sign-in first, so the login screen opens; back
        // then closes it.
        assertTrue(host.pumpUntil { host.topActivity is VrtLoginActivity })
        host.back()

        // The stored login has the scopes openid profile, and the next auto-login needs
        // interaction.
        LoginClient.notifyLoginResult(Result.LoginComplete(VrtTokens("a", "Bearer", "refresh-ok", 3600, "id-stored", null, "openid profile"), null))
        server.autoLoginAnswer = """{"success":false,"error":"interaction_required"}"""
        extend()
        // The finish page therefore asks for consent with the refreshed id token and the old
        // scopes plus video, the commas encoded as %2C.
        assertEquals(
            "https://bff.broadcaster.example/sso/login?native=true&prompt=consent&id_token_hint=id-refreshed&scope=openid%2Cprofile%2Cvideo&app=voetbal",
            awaitFinishPage()
        )
        host.tap("cancel_button")

        // When the auto-login succeeds, the extend screen closes on its own and the wider login is
        // stored.
        server.autoLoginAnswer = server.loginResult("id-extended", "refresh-ok")
        extend()
        assertTrue(host.pumpUntil { host.topActivity !is VrtExtendScopeActivity })
        val tokens = (host.await(channel, "get_user_and_tokens", mapOf("refreshTokensIfExpired" to false)).value as Map<*, *>)["tokens"] as Map<*, *>
        assertEquals("id-extended", tokens["idToken"])
    }

    @Test
    fun footerShowsTheAppsLogosAndLinksToMoreInfo() {
        showLoginFlow()
        val logos = host.view("vrtlogin_layout_applogos") as ViewGroup
        // The logos show up after the screen does, so their count is waited for. Each logo's
        // content description is an app name.
        assertTrue(host.pumpUntil { logos.childCount == 2 })
        assertEquals(listOf("Nieuws", "Radio"), (0 until logos.childCount).map { logos.getChildAt(it).contentDescription })

        host.tap("vrtlogin_text_moreinfo")
        // The more-info link opens its page through an ACTION_VIEW intent handled outside the app,
        // which the host records.
        val info = host.openedElsewhere.single()
        assertEquals(Intent.ACTION_VIEW, info.action)
        assertEquals("https://profiel.broadcaster.example/info", info.dataString)
    }
}
