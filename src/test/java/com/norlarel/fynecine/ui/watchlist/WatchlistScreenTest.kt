/*
 * Tests the watchlist screen and logout. One test keeps a WatchlistViewModel while the screen
 * leaves and re-enters composition, and adds a title through the repository in between, which
 * stands for visiting its page. The list must then show the title and open it by slug. A guest
 * sees a login prompt. Logging out from the full shell must clear the session and leave only the
 * login route on the back stack. @Before logs out, so every test starts as a guest.
 */
package com.norlarel.fynecine.ui.watchlist

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.showShell
import com.norlarel.fynecine.ui.navigation.Screen
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchlistScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    private lateinit var email: String

    @Before
    fun loggedOut() = runBlocking { app.authRepository.logout() }

    /**
     * Registration leaves the user logged in, which the logged-in tests need.
     */
    private fun registerAndLogIn() = runBlocking {
        val name = TestServer.uniqueName("lista")
        email = "$name@example.com"
        app.authRepository.register("Lia", name, email, "segredo1", "dev-1", "Pixel", "mobile")
        Unit
    }

    private fun viewModel() = WatchlistViewModel(app.contentRepository, app.authRepository, app.sessionManager)

    @Test
    fun titleAddedFromItsPageShowsInMyListAndOpensIt() {
        registerAndLogIn()
        val vm = viewModel()
        // Setting this to false removes the screen from composition while the view model lives on.
        var shown by mutableStateOf(true)
        var opened: Pair<String, String>? = null
        rule.setContent { if (shown) WatchlistScreen(vm, { id, type -> opened = id to type }, {}, {}) }
        rule.waitForText("Sua lista está vazia. Adicione filmes e séries para assistir depois.")
        // The logged-in user's email is shown on the list screen.
        rule.onNodeWithText(email).assertExists()

        // Away to the title's page, which adds it, and back to the kept screen.
        shown = false
        // Lets the screen actually leave composition before the title is added.
        rule.waitForIdle()
        // Adds title 3 as a movie to the watchlist on the server.
        runBlocking { app.contentRepository.toggleWatchlist(3, "movie") }
        shown = true
        // The kept view model must pick up the new entry when the screen comes back.
        rule.waitForText("Planeta Vermelho")
        rule.onNodeWithText("Planeta Vermelho").performClick()
        // Opening passes the title's slug with its type, not the numeric id.
        assertEquals("planeta-vermelho" to "movie", opened)
    }

    @Test
    fun guestSeesLoginRequiredWithTheWayToLogIn() {
        var toLogin = false
        rule.setContent { WatchlistScreen(viewModel(), { _, _ -> }, { toLogin = true }, {}) }
        rule.onNodeWithText("Login Necessário").assertExists()
        rule.onNodeWithText("Fazer Login").performClick()
        assertTrue(toLogin)
    }

    @Test
    fun logoutClearsTheSessionAndEndsOnLogin() {
        registerAndLogIn()
        // Starts the app's navigation shell and returns its controller for checking routes.
        val nav = rule.showShell(app)
        // Matching the Tab role as well picks the tab itself rather than other text "Minha Lista".
        rule.onNode(hasText("Minha Lista") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        rule.waitForText("Sair da Conta")
        rule.onNodeWithText("Sair da Conta").performScrollTo().performClick()
        rule.waitFor { nav.currentDestination?.route == Screen.Login.route }
        rule.onNodeWithText("Tela de login").assertExists()
        // With no previous entry, back cannot return to the logged-in screens.
        assertNull(nav.previousBackStackEntry)
        assertFalse(app.authRepository.isLoggedIn())
        assertNull(app.authRepository.currentUser.value)
    }
}
