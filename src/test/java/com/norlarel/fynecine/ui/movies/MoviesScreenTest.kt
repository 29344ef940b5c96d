/*
 * Shows the movies screen against the stub server with a guest session and an empty cache.
 * showMovies loads the genre list straight from the stub's home endpoint and passes it in as the
 * filter options. It records the detail route that a clicked title produces. The tests check
 * paging to a second page, narrowing the list by genre, and showing only one category's titles
 * when a category comes from the route.
 */
package com.norlarel.fynecine.ui.movies

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.data.model.Genre
import com.norlarel.fynecine.detailRoute
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MoviesScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    /**
     * Holds the route built by detailRoute for the last clicked title; null until a click.
     */
    private var opened: String? = null

    @Before
    fun guestWithoutCache() = runBlocking {
        // Read only for its side effect, so the stub exists before the session and cache are
        // reset.
        TestServer.stub
        app.sessionManager.clearSession()
        app.contentRepository.clearCache()
    }

    private fun showMovies(category: String? = null) {
        // Fetched outside the UI with runBlocking; a null genre list becomes empty, which would
        // leave no genre filters.
        val genres = runBlocking { app.contentRepository.apiService.getHome().genres.orEmpty() }
        rule.setContent {
            MoviesScreen(MoviesViewModel(app.contentRepository), category, genres) { id, type -> opened = detailRoute(id, type) }
        }
        // Moves the test clock forward so the view model's first load can start before the waits
        // below.
        rule.passTime()
    }

    @Test
    fun showsTheSeededMoviesLoadsPageTwoAndOpensATitle() {
        showMovies()
        rule.waitForText("Rota de Fuga")
        rule.scrollToText("A Festa da Vila")
        rule.onNodeWithText("A Festa da Vila").performClick()
        // The route is built from the title's slug, not its numeric id.
        assertEquals("movie_detail/a-festa-da-vila", opened)
    }

    @Test
    fun genreFilterNarrowsTheList() {
        showMovies()
        rule.waitForText("Rota de Fuga")
        rule.scrollToText("Comédia")
        rule.onNodeWithText("Comédia").performClick()
        // Both conditions must hold together: the non-comedy title has left the list and the
        // comedy title is still shown.
        rule.waitFor { !rule.isShown("Rota de Fuga") && rule.isShown("A Festa da Vila") }
    }

    @Test
    fun categoryFromTheRouteShowsOnlyItsTitles() {
        // Same effect as arriving through a route that carries the "infantil" category.
        showMovies(category = "infantil")
        rule.waitForText("Pequenos Inventores")
        rule.waitForText("A Festa da Vila")
        // The title exists in the catalog but is outside this category, so it must not be shown.
        assertEquals(false, rule.isShown("Rota de Fuga"))
    }
}
