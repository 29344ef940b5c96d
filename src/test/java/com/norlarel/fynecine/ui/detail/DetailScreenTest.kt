/*
 * Tests the movie, series and channel detail screens against the stub server, through a
 * DetailViewModel made by the app's factory. Every test starts as a guest with a new guest id,
 * comments enabled and an empty content cache. logIn turns that guest into a registered user with
 * an active profile. The show helper records navigation in fields: opened holds the slug and type
 * of a picked title, while toPlans and toLogin flag the plans and login routes. Tests then assert
 * on where the screen tried to go.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.clickText
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.scrollToNode
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.viewModelFactory
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    /**
     * JUnit creates a new test instance for each test, so these fields start at their initial
     * values every time and need no reset.
     */
    private var opened: Pair<String, String>? = null
    private var toPlans = false
    private var toLogin = false

    @Before
    fun guestWithComments() = runBlocking {
        app.sessionManager.clearSession()
        // The guest id is set after clearSession, so the clear cannot wipe it.
        app.sessionManager.initializeGuestId()
        app.sessionManager.setCommentsEnabled(true)
        app.contentRepository.clearCache()
    }

    private fun logIn() = runBlocking {
        val name = TestServer.uniqueName("bia")
        app.authRepository.register("Bia", name, "$name@example.com", "segredo1", "dev-1", "Pixel", "mobile")
        // getProfiles().first() throws if the account has no profile, so registration must create
        // at least one.
        app.authRepository.saveActiveProfile(app.authRepository.getProfiles().first())
    }

    private fun viewModel() = app.viewModelFactory().create(DetailViewModel::class.java)

    private fun show(slug: String, isSeries: Boolean = false): DetailViewModel {
        val vm = viewModel()
        // The first lambda is ignored, and the other three record the plans, login and title
        // navigation.
        rule.setContent { DetailScreen(slug, isSeries, vm, {}, { toPlans = true }, { toLogin = true }, { id, type -> opened = id to type }) }
        return vm
    }

    @Test
    fun moviePageShowsItsDataAndRelatedTitles() {
        show("rota-de-fuga")
        rule.waitForText("Rota de Fuga")
        rule.onNodeWithText("2023").assertExists()
        rule.onNodeWithText("Um motorista de fuga", substring = true).assertExists()
        rule.scrollToText("Relacionados")
        rule.clickText("Relacionados")
        rule.scrollToText("Planeta Vermelho")
        rule.clickText("Planeta Vermelho")
        assertEquals("planeta-vermelho" to "movie", opened)
    }

    @Test
    fun aRefreshedMoviePageIsLoggedOnce() {
        // Counting from the current size keeps the assertion independent of views logged by
        // earlier tests.
        val start = stub.loggedViews.size
        val vm = show("rota-de-fuga")
        rule.waitFor { stub.loggedViews.size == start + 1 }
        vm.loadMovie("rota-de-fuga", forceRefresh = true)
        // The cached copy comes first, then the fresh one from the server.
        repeat(10) { Thread.sleep(100); rule.passTime(100) }
        // start + 2 means one log for the first show and exactly one for the forced refresh, even
        // though the refresh emits twice.
        assertEquals(start + 2, stub.loggedViews.size)
    }

    @Test
    fun commentIsPostedAnEmptyOneRefusedAndOwnOneDeleted() {
        logIn()
        show("o-ultimo-farol")
        rule.scrollToText("Comentários")
        rule.clickText("Comentários")
        rule.scrollToText("Enviar")
        rule.onNode(hasSetTextAction()).performTextInput("Que final!")
        rule.clickText("Enviar")
        rule.waitForText("Que final!")
        // The second Enviar press, made with an empty field, must be refused with the error text.
        rule.clickText("Enviar")
        rule.waitForText("Erro ao enviar comentário.")
        rule.scrollToNode(hasContentDescription("Excluir comentário"))
        rule.onNodeWithContentDescription("Excluir comentário").performClick()
        rule.waitFor { !rule.isShown("Que final!") }
    }

    @Test
    fun watchlistToggleAddsAndRemoves() {
        logIn()
        show("planeta-vermelho")
        rule.clickText("Minha Lista")
        rule.waitForText("Na Minha Lista")
        // The repository is asked directly, so the toggle must reach the server and not only
        // change the button label.
        assertTrue(runBlocking { app.contentRepository.checkWatchlist(3, "movie") })
        rule.clickText("Na Minha Lista")
        rule.waitForText("Minha Lista")
        assertFalse(runBlocking { app.contentRepository.checkWatchlist(3, "movie") })
    }

    @Test
    fun seriesSwitchesSeasonAndShowsTheEpisodesProgress() {
        logIn()
        runBlocking {
            // A progress of 300 out of a duration of 1000 gives 0.3, the fraction the progress bar
            // must report after the season switch.
            app.watchProgressRepository.saveProgress(
                "101", 300, 1000, "episode", app.authRepository.getActiveProfileId(), seriesId = 101, seasonId = 202, episodeId = 1003
            )
        }
        show("cidade-submersa", isSeries = true)
        rule.scrollToText("1. Maré Alta")
        rule.clickText("Temporada 2")
        rule.scrollToText("1. Sob a Superfície")
        // The season switch replaces the episode list, so the first season's episode is no longer
        // shown.
        assertFalse(rule.isShown("1. Maré Alta"))
        val progress = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo(0.3f, 0f..1f))
        rule.onNode(progress).assertExists()
    }

    @Test
    fun freeLinkOpensTheNativePlayerWithTheTitleAndContent() {
        show("rota-de-fuga")
        rule.clickText("Assistir")
        rule.clickText("Dublado")
        val started = shadowOf(app).nextStartedActivity
        // The free link opens ExoPlayerActivity directly, and its extras carry the stub's media
        // URL, the title, content id "1" and type "movie".
        assertEquals(ExoPlayerActivity::class.java.name, started.component?.className)
        assertEquals("${stub.origin}/media/sample.mp4", started.getStringExtra("url"))
        assertEquals("Rota de Fuga", started.getStringExtra("title"))
        assertEquals("1", started.getStringExtra("content_id"))
        assertEquals("movie", started.getStringExtra("content_type"))
    }

    @Test
    fun premiumLinkWithoutPlanShowsThePlansDialogAndAGuestsDownloadTheLoginDialog() {
        show("rota-de-fuga")
        rule.clickText("Assistir")
        // Legendado 4K needs a plan the guest lacks, so the plans dialog appears. Download as a
        // guest brings up the login dialog instead.
        rule.clickText("Legendado 4K")
        rule.clickText("Ver Planos")
        assertTrue(toPlans)
        rule.clickText("Assistir")
        rule.clickText("Download")
        rule.clickText("Download 720p")
        rule.clickText("Fazer Login")
        assertTrue(toLogin)
    }

    @Test
    fun channelPageShowsItsLinks() {
        val vm = viewModel()
        rule.setContent { TvDetailScreen("arena-sports", vm, {}, {}) }
        rule.waitForText("Arena Sports")
        // The first clickable node is clicked without a label, and the channel's links must then
        // appear.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.waitForText("Sinal FHD")
        rule.onNodeWithText("Sinal SD").assertExists()
    }
}
