/*
 * Tests downloads end to end with media3's cache. A movie is downloaded from its page and listed,
 * then played offline from MainActivity and deleted. Each test starts as a guest past onboarding,
 * with an empty content cache and no download rows. Downloads only move forward when the test runs
 * the started services itself. completed therefore keeps calling StartedServices.run until the
 * row's status is COMPLETED. offline makes the default network inactive, so MainActivity starts in
 * its offline mode.
 */
package com.norlarel.fynecine.ui.downloads

import android.app.NotificationManager
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.StartedServices
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.clickText
import com.norlarel.fynecine.play
import com.norlarel.fynecine.playerViewModel
import com.norlarel.fynecine.ui.detail.DetailScreen
import com.norlarel.fynecine.ui.detail.DetailViewModel
import com.norlarel.fynecine.ui.detail.ExoPlayerActivity
import com.norlarel.fynecine.viewModelFactory
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    private val url get() = "${stub.origin}/media/sample.mp4"
    /**
     * The sample file's length on disk is the byte count that both the cache and the row must
     * match.
     */
    private val size get() = File(stub.dataDir, "media/sample.mp4").length()

    @Before
    fun guestPastOnboarding() = runBlocking {
        app.sessionManager.clearSession()
        app.sessionManager.setOnboardingCompleted(true)
        app.contentRepository.clearCache()
    }

    /** The database outlives each test's app (the media3 index and cache do not): no rows before or after. */
    @Before @After
    fun noDownloadRows() = runBlocking {
        // Rows are deleted one at a time through the DAO, from a snapshot of the flow's first
        // emission.
        app.database.downloadDao().let { dao -> dao.getAllDownloadsFlow().first().forEach { dao.deleteDownload(it) } }
    }


    /** Runs the download service the app started until the download's row reaches COMPLETED. */
    private fun completed(contentId: String) = rule.waitFor {
        // The services run inside the poll rather than once, so the download keeps moving while
        // waitFor waits.
        StartedServices.run(app)
        runBlocking { app.downloadRepository.getDownloadById(contentId) }?.status == "COMPLETED"
    }

    /**
     * Reading from position 0 with C.LENGTH_UNSET counts every cached byte for the url, so the
     * result is 0 once the download is removed.
     */
    private fun cachedBytes() = app.downloadTracker.downloadCache.getCachedBytes(url, 0, C.LENGTH_UNSET.toLong())

    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

    @Test
    fun movieDownloadedFromItsPageIsCachedLoggedOnceAndListedWithItsSize() {
        runBlocking {
            val name = TestServer.uniqueName("rui")
            app.authRepository.register("Rui", name, "$name@example.com", "segredo1", "dev-1", "Pixel", "mobile")
            app.authRepository.saveActiveProfile(app.authRepository.getProfiles().first())
        }
        val logged = stub.loggedDownloads.size
        // listing is compose state, so setting it swaps the activity's content from the detail
        // page to the downloads list without a relaunch.
        var listing by mutableStateOf(false)
        val detail = app.viewModelFactory().create(DetailViewModel::class.java)
        val downloads = app.viewModelFactory().create(DownloadsViewModel::class.java)
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                if (listing) DownloadsScreen(downloads, {}, {}) else DetailScreen("rota-de-fuga", false, detail, {}, {}, {}, { _, _ -> })
            }
        }
        rule.clickText("Assistir")
        rule.clickText("Download")
        rule.clickText("Download 720p")
        // The download row is stored under content id "1", the same id the player extras carry.
        completed("1")

        assertEquals(size, cachedBytes())
        assertEquals(size, runBlocking { app.downloadRepository.getDownloadById("1") }!!.totalSize)
        rule.waitFor { stub.loggedDownloads.size > logged }
        // Only log entries added during this test are compared, as content id and type pairs. A
        // single pair means the download was logged exactly once.
        assertEquals(listOf("1" to "movie"), stub.loggedDownloads.drop(logged).map { it["content_id"].toString() to it["content_type"] })
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("download_channel"))
        listing = true
        rule.waitForText("Concluído")
        rule.onNodeWithText("Rota de Fuga").assertExists()
        // The size text starts with a space and a bullet, and 25.5 KB is the asserted rendering of
        // the sample's byte count.
        rule.onNodeWithText(" • 25.5 KB").assertExists()
    }

    @Test
    fun offlineStartOpensDownloadsWhoseItemPlaysFromTheCacheAndIsDeleted() {
        // The download is started through the repository, so this test skips the detail page.
        app.downloadRepository.startDownload("1", url, "Rota de Fuga", null, "rota-de-fuga", "movie", 15)
        completed("1")
        val download = runBlocking { app.downloadRepository.getDownloadById("1") }!!
        // The network goes off only after the download completes, so the bytes are already cached
        // when MainActivity starts.
        offline()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("OFFLINE")
            rule.clickText("Rota de Fuga")
            val started = shadowOf(app).nextStartedActivity
            assertEquals(ExoPlayerActivity::class.java.name, started.component?.className)
            // The player receives the row's local path, yet the next check expects the media item
            // to load the remote url, which is the address the cache holds bytes for.
            assertEquals(download.localPath, started.getStringExtra("url"))
            assertEquals("1", started.getStringExtra("content_id"))
            // AndroidViewModelFactory keeps the test JVM's first Application; the player needs this one.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
            ActivityScenario.launch<ExoPlayerActivity>(started).use { player ->
                val vm = player.playerViewModel()
                play { vm.player?.playbackState == Player.STATE_READY }
                assertEquals(url, vm.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
            }

            // Back in MainActivity the item is removed, and both its row and its cached bytes must
            // be gone.
            rule.onNodeWithContentDescription("Remover").performClick()
            rule.clickText("Excluir")
            rule.waitFor {
                StartedServices.run(app)
                // The services run on each poll, as in completed, until the row is gone and no
                // cached bytes remain.
                runBlocking { app.downloadRepository.getDownloadById("1") } == null && cachedBytes() == 0L
            }
        }
    }

    @Test
    fun offlineStartWithoutDownloadsShowsTheNoConnectionDialog() {
        offline()
        ActivityScenario.launch(MainActivity::class.java).use {
            // With no completed downloads, an offline start shows the no-connection dialog.
            rule.waitForText("Sem Conexão")
        }
    }
}
