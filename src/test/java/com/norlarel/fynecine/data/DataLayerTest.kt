/*
 * Exercises the data layer of the running FynecineApplication directly, without any screen: the
 * response cache and its expiry cleanup, guest watch progress and its move to a user, download
 * status, and the session state. Each test takes the repositories, DAOs and session manager from
 * the application that Robolectric creates and calls them inside runBlocking. It then checks the
 * results both through the repositories and by reading the DAOs underneath. Where the order of
 * timestamps matters, a short Thread.sleep separates the writes.
 */
package com.norlarel.fynecine.data

import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.data.model.Genre
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Android application, so the app's own database, repositories and
 * session manager are the ones exercised.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Cast to FynecineApplication because every test reaches its repositories and database through
     * it; the getter reads the current application on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun cacheStoresResponseAndCleanupRemovesItOnceExpired() = runBlocking {
        val utils = app.contentRepository.repositoryUtils
        val genres = listOf(Genre(1, "Ação", "acao"))
        // The flow is collected to its end with toList. Its last emission must be a Success not
        // marked as coming from the cache, and after it the value is stored under "genres_test".
        val fresh = utils.fetchWithCache("genres_test", false, 60_000L) { genres }.toList()
        assertEquals(Resource.Success(genres, isFromCache = false), fresh.last())

        // Without the network the cached copy comes back, then the error.
        val offline = utils.fetchWithCache<List<Genre>>("genres_test", true, 60_000L) { error("offline") }.toList()
        // With the block failing, the stored genres must come first, flagged isFromCache = true,
        // and an Error must be the final emission.
        assertEquals(Resource.Success(genres, isFromCache = true), offline.first())
        assertTrue(offline.last() is Resource.Error)

        // A one-millisecond lifetime, so this entry is expired a few milliseconds later while the
        // 60_000 ms entry is not.
        utils.fetchWithCache("genres_short", false, 1L) { genres }.toList()
        // Waits past the 1 ms lifetime before cleanup; without the sleep the entry could still
        // count as fresh and survive.
        Thread.sleep(5)
        app.contentRepository.cleanupExpiredCache()
        // cleanupExpiredCache must drop only expired rows: the 1 ms entry is gone and the
        // 60-second entry stays.
        assertNull(app.database.cacheDao().get("genres_short"))
        assertNotNull(app.database.cacheDao().get("genres_test"))
    }

    @Test
    fun guestProgressIsKeptOnlyBetweenThirtyAndNinetyPercent() = runBlocking {
        // The guest id must exist before it is read; getGuestIdSync returns a nullable id, which
        // is asserted non-null with !! further down.
        app.sessionManager.initializeGuestId()
        val guestId = app.sessionManager.getGuestIdSync()
        val repository = app.watchProgressRepository
        // 300 of 1000 is 30%, which must be stored as one entry for content "12" with progress
        // 300.
        repository.saveProgress("12", progress = 300, duration = 1000, contentType = "movie", title = "Filme")
        // A null user id together with the guest id selects the guest's list.
        val saved = repository.getProgressList(null, guestId).first()
        assertEquals(listOf("12"), saved.map { it.contentId })
        assertEquals(300L, saved.single().progress)

        // Saving the same content at 950 of 1000 (95%) must remove the entry rather than update
        // it.
        repository.saveProgress("12", progress = 950, duration = 1000, contentType = "movie")
        assertTrue(repository.getProgressList(null, guestId).first().isEmpty())

        // 30% first creates the entry for "13"; the next save at 20 of 1000 (2%) must remove it.
        repository.saveProgress("13", progress = 300, duration = 1000, contentType = "movie")
        repository.saveProgress("13", progress = 20, duration = 1000, contentType = "movie")
        assertTrue(repository.getProgressList(null, guestId).first().isEmpty())

        // Episodes are kept under their own key, which the latest-episode lookup and the delete use.
        repository.saveProgress("9", progress = 300, duration = 1000, contentType = "episode", seriesId = 9, episodeId = 41)
        // Keeps the two episode saves apart in time, so episode 42 is the most recent row for
        // series 9.
        Thread.sleep(5)
        repository.saveProgress("9", progress = 300, duration = 1000, contentType = "episode", seriesId = 9, episodeId = 42)
        // The episode row's contentId is "ep_42", not the "9" passed in, and the latest-row lookup
        // for series 9 must return it.
        assertEquals("ep_42", app.database.watchProgressDao().getSeriesProgressLatestGuest(9, guestId!!)?.contentId)
        // Dropping episode 42 to 2% removes only its row, leaving episode 41 as the guest's one
        // entry.
        repository.saveProgress("9", progress = 20, duration = 1000, contentType = "episode", seriesId = 9, episodeId = 42)
        assertEquals(listOf("ep_41"), repository.getProgressList(null, guestId).first().map { it.contentId })
    }

    @Test
    fun guestProgressMovesToTheUser() = runBlocking {
        // Read only for the effect of reading it, so the stub server object is initialized before
        // the repositories run.
        TestServer.stub
        app.sessionManager.initializeGuestId()
        val guestId = app.sessionManager.getGuestIdSync()!!
        val repository = app.watchProgressRepository
        repository.saveProgress("2", progress = 300, duration = 1000, contentType = "movie")

        // Moves the guest's rows to user id 70; afterwards the user's list must hold content "2"
        // and the guest's list must be empty.
        repository.migrateGuestToUser(guestId, 70)
        assertTrue(repository.getProgressList(70, null).first().any { it.contentId == "2" })
        assertTrue(repository.getProgressList(null, guestId).first().isEmpty())
    }

    @Test
    fun onlyACompletedDownloadCounts() = runBlocking {
        val dao = app.database.downloadDao()
        // A row for id "7" whose status is DOWNLOADING; the other positional fields are not
        // checked by this test.
        val running = DownloadEntity("7", "Filme", null, "filme", "movie", "/tmp", "video.mp4", null, status = "DOWNLOADING")
        dao.insertDownload(running)
        // A row that is still downloading must not count as completed.
        assertFalse(app.downloadRepository.hasCompletedDownloads())
        // Only the status argument, "COMPLETED", is asserted on below: after it,
        // hasCompletedDownloads turns true and the row reads back with that status.
        dao.updateProgress("7", 100, 10, 10, "COMPLETED")
        assertTrue(app.downloadRepository.hasCompletedDownloads())
        assertEquals("COMPLETED", app.downloadRepository.getDownloadById("7")?.status)
    }

    @Test
    fun sessionStateFollowsLoginProfileAndLogout() = runBlocking {
        val session = app.sessionManager
        // Both a token and a profile are saved before the state is read, so the first value of
        // sessionState must reflect the login and the profile together.
        session.saveAuthToken("token-1")
        session.saveProfile(5, "Ana", null, isKids = true, isMain = false)
        val state = session.sessionState.first()
        assertTrue(state.isLoggedIn)
        assertEquals(5, state.profileId)
        assertTrue(state.isKids)
        assertTrue(app.authRepository.isLoggedIn())

        // clearSession must reset both the flow's state and what authRepository.isLoggedIn
        // reports.
        session.clearSession()
        assertFalse(session.sessionState.first().isLoggedIn)
        assertFalse(app.authRepository.isLoggedIn())
    }
}
