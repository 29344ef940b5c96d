/*
 * Launches MainActivity through ActivityScenario against the ApiStub server and checks what
 * start-up decides from server settings and the local session. The cases are onboarding then
 * forced login, the maintenance screen, the update dialog followed by the private DNS block, the
 * home feed for a logged-in user with a profile, and a guest's route to login and the terms
 * WebView. Tests change stub.settings, which the shared server keeps, so restore puts the seed
 * back after each test.
 */
package com.norlarel.fynecine

import android.provider.Settings
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as it starts: MainActivity, its splash and shell, against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    /**
     * Touching stub here starts the server before any launch.
     */
    private val stub = TestServer.stub
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun guestPastOnboarding() = runBlocking {
        app.sessionManager.clearSession()
        // Tests start as a guest past onboarding unless they say otherwise.
        app.sessionManager.setOnboardingCompleted(true)
    }

    @After
    fun restore() {
        // Closing the scenario destroys the activity before the next test launches its own.
        scenario?.close()
        TestServer.restoreSettings()
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun firstRunShowsOnboardingThenLoginWhenForced() {
        // Set before launch so that start-up sees onboarding as not done.
        runBlocking { app.sessionManager.setOnboardingCompleted(false) }
        stub.settings["force_login"] = true
        launch()
        // After onboarding is skipped, force_login sends the guest to login instead of the home
        // feed.
        rule.waitForText("Pular")
        rule.onNodeWithText("Pular").performClick()
        rule.waitForText("Bem-vindo de volta")
    }

    @Test
    fun maintenanceShowsTheServersTitle() {
        stub.settings["maintenance_mode"] = true
        stub.settings["maintenance_title"] = "Voltamos às 18h"
        launch()
        rule.waitForText("Voltamos às 18h")
    }

    @Test
    fun demandedUpdateShowsTheUpdateDialogAndLaterStillMeetsTheDnsBlock() {
        stub.settings.putAll(mapOf("update_status" to true, "update_type" to "apk", "version_code" to 11, "update_url" to "${stub.origin}/media/app.apk"))
        stub.settings["block_dns"] = true
        // A private DNS mode of hostname in Settings.Global is what the block_dns check meets
        // here.
        Settings.Global.putString(app.contentResolver, "private_dns_mode", "hostname")
        launch()
        rule.waitForText("Nova Versão Disponível!")
        // Dismissing the update with Depois must still lead on to the DNS check rather than skip
        // it.
        rule.onNodeWithText("Depois").performClick()
        rule.waitForText("DNS Privado Detectado")
    }

    @Test
    fun loggedInUserWithProfileLandsOnTheHomeFeed() {
        runBlocking {
            val name = TestServer.uniqueName("eva")
            // A unique name keeps this registration from clashing with earlier tests on the shared
            // server.
            app.authRepository.register("Eva", name, "$name@example.com", "segredo1", "dev-3", "Pixel", "mobile")
            app.authRepository.saveActiveProfile(app.authRepository.getProfiles().first())
        }
        launch()
        rule.waitForText("Minha Lista")
        rule.scrollToText("Em Alta")
    }

    @Test
    fun guestLogsInFromTheTopBarAndOpensTheTerms() {
        launch()
        rule.waitForText("Fazer Login")
        rule.onNodeWithText("Fazer Login").performClick()
        rule.waitForText("Bem-vindo de volta")
        rule.onNodeWithText("Termos de Uso").performScrollTo().performClick()
        // The WebView is added after the click, so waitFor keeps looking until it is attached.
        rule.waitFor { webView() != null }
        // Robolectric's shadow records the last URL loaded, so this check needs no page to load.
        assertEquals("${stub.origin}/terms", shadowOf(webView()).lastLoadedUrl)
    }

    private fun webView(): WebView? {
        var found: WebView? = null
        // onActivity runs the block on the main thread and returns afterwards, so found is set by
        // then. It stays null while no WebView is attached.
        scenario?.onActivity { found = findWebView(it.window.decorView) }
        return found
    }
}
