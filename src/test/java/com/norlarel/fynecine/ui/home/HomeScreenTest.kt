/*
 * Drives the home screen as a guest with empty caches against the stub server. The @Before hook
 * resets the session, guest id, content cache and watch progress so each test starts from the same
 * state. showHome builds a fresh HomeViewModel for each test. It records in opened the id and type
 * handed to the title callback, so a test can assert where a click leads. The tests cover the
 * slider, trending and sections, live event links, category tabs, the kids profile, continue
 * watching with removal, and the error and retry path when the server is down.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    /**
     * Kept so the server-down test can stop and restart this same stub.
     */
    private val stub = TestServer.stub
    /**
     * Filled only by the title callback in showHome; stays null until a title is clicked.
     */
    private var opened: Pair<String, String>? = null

    @Before
    fun guestWithoutCache() = runBlocking {
        // The session is cleared before a guest id is set, so the test runs as a guest with no
        // saved profile.
        app.sessionManager.clearSession()
        app.sessionManager.initializeGuestId()
        // Without this, home content cached by an earlier test could be shown instead of a fresh
        // load from the stub.
        app.contentRepository.clearCache()
        app.watchProgressRepository.clearAll()
    }

    private fun showHome() {
        val viewModel = HomeViewModel(app.contentRepository, app.authRepository, app.watchProgressRepository, app.sessionManager)
        rule.setContent {
            // Only the first callback is recorded; the other seven are no-ops, because these tests
            // check no other navigation.
            HomeScreen(viewModel, { id, type -> opened = id to type }, { _, _ -> }, { _, _, _ -> }, {}, {}, {}, {})
        }
    }


    @Test
    fun showsSliderTrendingAndSectionsAndOpensATitle() {
        showHome()
        rule.waitForText("Planeta Vermelho")
        rule.scrollToText("Em Alta")
        rule.scrollToText("Ao Vivo")
        rule.scrollToText("Escolhas da Semana")
        // The title can match more than one node, for example in two rows, so the first match is
        // clicked.
        rule.onAllNodesWithText("O Último Farol").onFirst().performClick()
        // Clicking the title must pass id "2" with type "movie" to the callback.
        assertEquals("movie", opened?.second)
        assertEquals("2", opened?.first)
    }

    @Test
    fun liveEventShowsItsLinks() {
        showHome()
        rule.scrollToText("Leões x Falcões")
        rule.onNodeWithText("Leões x Falcões").performClick()
        rule.waitForText("Transmissão principal")
    }

    @Test
    fun categoryTabLoadsItsPage() {
        showHome()
        rule.waitForText("Infantil")
        rule.onNodeWithText("Infantil").performClick()
        rule.scrollToText("Em alta em Infantil")
    }

    @Test
    fun kidsProfileSeesNoEventsSection() {
        // The kids profile (id 999) is saved before the view model is built, so the home load
        // already sees it.
        runBlocking { app.sessionManager.saveProfile(999, "Crianças", null, isKids = true, isMain = false) }
        showHome()
        rule.scrollToText("Em Alta")
        // performScrollToNode throws when no child matches, so a failure here shows that the first
        // scrollable list has no "Ao Vivo" section.
        val events = runCatching { rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Ao Vivo")) }
        assertTrue(events.isFailure)
    }

    @Test
    fun savedProgressShowsInContinueWatchingAndCanBeRemoved() {
        runBlocking {
            // 300 of 1000 gives partly watched progress. The distinct title makes sure the text
            // found is this entry and not a catalog row.
            app.watchProgressRepository.saveProgress("3", progress = 300, duration = 1000, title = "Planeta Vermelho (retomar)")
        }
        showHome()
        rule.scrollToText("Planeta Vermelho (retomar)")
        rule.onNodeWithContentDescription("Remover").performClick()
        // Removal takes effect some time after the click, so the test polls until the row is gone.
        rule.waitFor { !rule.isShown("Planeta Vermelho (retomar)") }
    }

    @Test
    fun serverDownShowsErrorAndRetryLoads() {
        // The port is read before stopping, so the stub can come back on the same origin the app
        // already calls.
        val port = URI(stub.origin).port
        stub.stop()
        try {
            showHome()
            // A longer wait of 10 000 ms gives the failed requests time to end in the error state.
            rule.waitForText("Tentar novamente", 10_000)
        } finally {
            // Restarted in finally, so later tests still have a server even if the wait above
            // fails.
            stub.start(port)
        }
        // The retry runs only after the server is back, so it must load the sections this time.
        rule.onNodeWithText("Tentar novamente").performClick()
        rule.scrollToText("Em Alta")
    }
}
