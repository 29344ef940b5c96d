/*
 * Drives the home shell as a guest through its catalogue links. The tests cover the movies tab and
 * its search action, the networks page down to one network's titles, and a section route whose
 * title holds a slash and a question mark. Each test starts from a cleared session and content
 * cache, so screens load from the ApiStub server rather than from what earlier tests left behind.
 */
package com.norlarel.fynecine

import androidx.compose.material3.Text
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norlarel.fynecine.ui.navigation.Screen
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The catalogue screens as the home shell's inner navigation reaches them. */
@RunWith(RobolectricTestRunner::class)
class CatalogueRoutesTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Before
    fun guestWithoutCache() = runBlocking {
        // Reading stub starts the server on first use in this JVM.
        TestServer.stub
        app.sessionManager.clearSession()
        app.sessionManager.initializeGuestId()
        // Clearing the cache makes each test fetch content anew.
        app.contentRepository.clearCache()
    }

    @Test
    fun moviesTabAndSearchActionOpenTheirScreens() {
        rule.showShell(app)
        // Several nodes may read Filmes, so the first clickable one is taken as the tab.
        rule.onAllNodes(hasText("Filmes") and hasClickAction()).onFirst().performClick()
        // Lets debounced work come due before waiting.
        rule.passTime()
        rule.waitFor { rule.isShown("Todos") && !rule.isShown("Em Alta") }
        rule.scrollToText("Rota de Fuga")
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitForText("Digite ao menos 2 caracteres para buscar")
    }

    @Test
    fun networksPageLeadsToANetworksTitles() {
        rule.showShell(app)
        rule.scrollToText("Emissoras")
        // Every row has its own Ver tudo, so the heading's center y is used to pick the one on the
        // Emissoras row.
        val row = rule.onNodeWithText("Emissoras").fetchSemanticsNode().boundsInRoot.center.y
        // A difference of under 40 px in y counts as the same row.
        rule.onNode(hasText("Ver tudo") and SemanticsMatcher("in the row of Emissoras") { abs(it.boundsInRoot.center.y - row) < 40f })
            .performClick()
        rule.waitForText("Canal Horizonte")
        rule.onNodeWithText("Canal Horizonte").performClick()
        rule.waitForText("O Último Farol")
    }

    @Test
    fun aTitleWithASlashStaysOneRouteArgument() {
        // Set inside setContent and read only after composition, in runOnIdle.
        lateinit var nav: NavHostController
        rule.setContent {
            nav = rememberNavController()
            // A bare NavHost with only the routes under test, so route encoding alone decides the
            // result.
            NavHost(nav, startDestination = Screen.Home.route) {
                composable(Screen.Home.route) {}
                composable(Screen.SectionDetail.route) { Text(it.arguments?.getString("title").orEmpty()) }
            }
        }
        // createRoute must encode the slash and the question mark. Unencoded, the slash would
        // split the path and the question mark would begin a query, and the title would not come
        // back whole.
        rule.runOnIdle { nav.navigate(Screen.SectionDetail.createRoute("custom", "acao", "Ação/Aventura?")) }
        rule.waitForText("Ação/Aventura?")
    }
}
