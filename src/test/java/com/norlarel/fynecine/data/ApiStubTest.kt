/*
 * Walks one account through the repositories against the ApiStub server in a single test. It
 * registers and logs in, reads the user, makes a kids profile and picks the main one, loads home
 * and a movie, toggles the watchlist, and saves and syncs watch progress. Each step uses what the
 * one before returned, so the order cannot change.
 */
package com.norlarel.fynecine.data

import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's repositories against the stand-in API server. */
@RunWith(RobolectricTestRunner::class)
class ApiStubTest {
    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun accountCatalogueWatchlistAndProgress() = runBlocking {
        // Reading stub starts the server if this is the first test in the JVM.
        TestServer.stub
        val auth = app.authRepository
        val content = app.contentRepository
        val name = TestServer.uniqueName("caio")
        auth.register("Caio", name, "$name@example.com", "segredo1", "dev-2", "Pixel", "mobile")
        // Clearing the session after registering means the login below has to do the signing in.
        app.sessionManager.clearSession()
        auth.login(name, "segredo1", "dev-2", "Pixel", "mobile")
        // forceRefresh reads the user from the server rather than from a cache.
        val me = auth.getMeSync(forceRefresh = true)
        assertEquals(name, me.username)

        // A kids profile with a PIN, which the check then reads back from the server's profile
        // list.
        val profile = auth.createProfile("Caio Jr", isKids = true, pin = "4321")
        assertTrue(auth.getProfiles().any { it.id == profile.id && it.isKids == true })
        // The main profile becomes active for the content calls that follow.
        auth.saveActiveProfile(auth.getProfiles().first { it.isMain == true })

        // last() waits for the flow's final emission, which must be Success.
        val home = content.getHome(forceRefresh = true).last()
        assertTrue((home as Resource.Success).data.sections.orEmpty().isNotEmpty())
        val movie = (content.getMovieDetails("rota-de-fuga").last() as Resource.Success).data
        assertEquals("rota-de-fuga", movie.slug)

        // The first toggle adds the movie, so inList is true and checkWatchlist agrees.
        assertTrue(content.toggleWatchlist(movie.id, "movie").inList)
        assertTrue(content.checkWatchlist(movie.id, "movie"))

        // Progress 120 out of a duration of 600 is saved locally for this user.
        app.watchProgressRepository.saveProgress(movie.id.toString(), progress = 120, duration = 600, userId = me.id)
        // Pulls progress back from the server, so the local list should still show 120.
        app.watchProgressRepository.syncFromBackend(me.id)
        val saved = app.watchProgressRepository.getProgressList(me.id, null).first()
        assertEquals(120L, saved.single { it.contentId == movie.id.toString() }.progress)
        // After the sync, getUnsynced returns nothing for this user.
        assertTrue(app.database.watchProgressDao().getUnsynced(me.id, null).isEmpty())
    }
}
