/*
 * Launches the two player activities with hand-built extras and checks them against the stub
 * server. ExoPlayerActivity is driven through its view model: play advances time until a condition
 * holds, and then the player, repositories and screen text are checked for saved progress,
 * resuming, private link resolution and errors. PlayerActivity is checked through its WebView
 * shadow and the cookie store. The compose rule is empty because each activity sets its own
 * content, and the rule is used only to find text.
 */
package com.norlarel.fynecine.ui.detail

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.findWebView
import com.norlarel.fynecine.play
import com.norlarel.fynecine.playerViewModel
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerActivitiesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub

    /** The extras ModalLinks.openPlayer puts for a link. */
    private fun playerIntent(
        url: String, type: String, contentId: String, contentType: String,
        seriesId: Int = -1, seasonId: Int = -1, episodeId: Int = -1, linkId: String? = null
    ) = Intent(app, ExoPlayerActivity::class.java).apply {
        putExtra("url", url)
        putExtra("title", "Maré Alta")
        // The typed null makes putExtra pick its Serializable overload, so the key is present with
        // no value.
        putExtra("headers", null as HashMap<String, String>?)
        putExtra("content_id", contentId)
        putExtra("content_type", contentType)
        // Series, season and episode ids are -1 unless the caller passes them.
        putExtra("series_id", seriesId)
        putExtra("season_id", seasonId)
        putExtra("episode_id", episodeId)
        putExtra("link_id", linkId)
        putExtra("link_type", type)
        putExtra("start_position", 0L)
        putExtra("skip_intro_start", 10)
        putExtra("skip_intro_end", 40)
        putExtra("skip_ending_start", -1)
        putExtra("skip_ending_end", -1)
        putExtra("poster", "${stub.origin}/images/poster-cidade-submersa.png")
    }

    @Test
    fun episodePlaysSavesItsProgressPast30SecondsAndResumesThere() = runBlocking {
        val name = TestServer.uniqueName("leo")
        app.authRepository.register("Leo", name, "$name@example.com", "segredo1", "dev-1", "Pixel", "mobile")
        val profile = app.authRepository.getProfiles().first()
        app.authRepository.saveActiveProfile(profile)
        // This is a direct link for episode 1001 of series 101, season 201. Its progress is read
        // back below under the key ep_1001.
        val intent = playerIntent("${stub.origin}/media/sample.mp4", "direct", "101", "episode", 101, 201, 1001, "1101")

        ActivityScenario.launch<ExoPlayerActivity>(intent).use { scenario ->
            val vm = scenario.playerViewModel()
            play { vm.uiState.value.isPlaying }
            val player = vm.player!!
            val start = player.currentPosition
            // One-second steps carry playback to 31 s, past the 30 s the test needs, before the
            // save is awaited.
            play(stepMs = 1000) { player.currentPosition >= 31_000 }
            assertTrue(player.currentPosition > start)
            // Saves are at least 5 s of real time apart, so the host's clock now runs at real pace.
            play(stepMs = 250, realMs = 250) {
                // getLocalProgress returns null until the first save lands, so the polling stops
                // at that save.
                runBlocking { app.watchProgressRepository.getLocalProgress("ep_1001", "episode", profile.id, null) } != null
            }
        }
        val saved = app.watchProgressRepository.getLocalProgress("ep_1001", "episode", profile.id, null)!!
        // Progress and duration are in seconds, which is why the resume check multiplies by 1000.
        // The 30..50 range allows for playback running on while the save is awaited.
        assertTrue("saved ${saved.progress}", saved.progress in 30..50)
        assertEquals(60L, saved.duration)
        assertEquals(1001, saved.episodeId)
        // The save must also reach the server, whose progress list must contain the same content
        // id.
        assertTrue(app.networkModule.apiService.getProgress(100, null).data.any { it.contentId == "ep_1001" })

        ActivityScenario.launch<ExoPlayerActivity>(intent).use { scenario ->
            val vm = scenario.playerViewModel()
            play { vm.player?.playbackState == Player.STATE_READY }
            // A second launch with the same intent must start at or after the saved position.
            assertTrue(vm.player!!.currentPosition >= saved.progress * 1000)
        }
    }

    @Test
    fun privateLinkIsResolvedThroughTheServerBeforePlaying() {
        // The session is cleared so the private link is resolved as a guest.
        runBlocking { app.sessionManager.clearSession() }
        val intent = playerIntent("${stub.origin}/api/play/rota-de-fuga-privado", "private", "1", "movie")
        ActivityScenario.launch<ExoPlayerActivity>(intent).use { scenario ->
            val vm = scenario.playerViewModel()
            play { vm.player?.playbackState == Player.STATE_READY }
            // Both the view model and the media item must hold the server's answer, not the
            // /api/play address from the intent.
            assertEquals("${stub.origin}/media/sample.mp4", vm.currentResolvedUrl)
            assertEquals("${stub.origin}/media/sample.mp4", vm.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        }
    }

    @Test
    fun brokenUrlShowsTheError() {
        val intent = playerIntent("${stub.origin}/media/nao-existe.mp4", "direct", "1", "movie")
        ActivityScenario.launch<ExoPlayerActivity>(intent).use { scenario ->
            val vm = scenario.playerViewModel()
            // The view model's error is awaited first, so the text check only waits for
            // composition.
            play { vm.uiState.value.error != null }
            rule.waitForText("Erro ao reproduzir o vídeo")
        }
    }

    @Test
    fun webPlayerOpensTheEmbedWithTheLinksHeadersAndCookie() {
        val url = "${stub.origin}/embed/rota-de-fuga"
        val intent = Intent(app, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", "Rota de Fuga")
            putExtra("link_type", "embed")
            // The headers include a Cookie entry, but the assertions expect only Referer to reach
            // loadUrl and the cookie to arrive through CookieManager.
            putExtra("headers", hashMapOf("Referer" to "${stub.origin}/", "Cookie" to "sessao=abc"))
            putExtra("cookies", "sessao=abc")
        }
        ActivityScenario.launch<PlayerActivity>(intent).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { activity ->
                val webView = findWebView(activity.window.decorView)!!
                assertEquals(url, shadowOf(webView).lastLoadedUrl)
                assertEquals(mapOf("Referer" to "${stub.origin}/"), shadowOf(webView).lastAdditionalHttpHeaders)
            }
            assertEquals("sessao=abc", CookieManager.getInstance().getCookie(url))
        }
    }
}
