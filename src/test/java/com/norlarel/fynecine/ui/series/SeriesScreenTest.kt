/*
 * Shows the series screen with no category against the stub server after clearing the content
 * cache, and checks that a first-page title loads and a later one is reached by scrolling into the
 * second page.
 */
package com.norlarel.fynecine.ui.series

import androidx.compose.ui.test.junit4.createComposeRule
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeriesScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun showsTheSeededSeriesThroughPageTwo() {
        TestServer.stub
        // Clearing the cache makes the screen fetch from the stub, so paging actually runs.
        runBlocking { app.contentRepository.clearCache() }
        rule.setContent { SeriesScreen(SeriesViewModel(app.contentRepository), null) { _, _ -> } }
        // Moves the paused clock forward so the first load can start.
        rule.passTime()
        rule.waitForText("Receitas de Família")
        // Reachable only after the next page is fetched.
        rule.scrollToText("Cidade Submersa")
    }
}
