/*
 * Tests the settings screen against the stub server's settings. One test fills the content cache,
 * then checks that only the confirmed clear empties the app_cache table, counting rows with SQL on
 * the app database. The other turns on one social link in the stub, checks that the link launches
 * a view intent, and checks that the legal links pass their slugs to the callbacks.
 * restoreSettings runs after each test because the tests change the shared stub settings.
 */
package com.norlarel.fynecine.ui.settings

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub

    @After
    fun restoreSettings() {
        TestServer.restoreSettings()
    }

    /**
     * Counts rows straight from the Room database behind the cache; use closes the cursor even if
     * reading fails.
     */
    private fun cachedRows(): Int =
        app.database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM app_cache").use { it.moveToFirst(); it.getInt(0) }

    private fun showSettings(onTerms: (String) -> Unit = {}, onPrivacy: (String) -> Unit = {}) {
        rule.setContent { SettingsScreen(SettingsViewModel(app.contentRepository), {}, onTerms, onPrivacy) }
        // The screen is treated as loaded once this text appears.
        rule.waitForText("Cine Stand-in")
    }

    @Test
    fun clearCacheAfterConfirmationEmptiesTheCacheTable() {
        // toList collects the whole flow, so every write to the cache has finished before rows are
        // counted.
        runBlocking { app.contentRepository.getHome(forceRefresh = true).toList() }
        assertTrue(cachedRows() > 0)
        showSettings()
        rule.onNodeWithText("Versão 1.0").assertExists()

        rule.onNodeWithText("Limpar Cache").performScrollTo().performClick()
        // Cancelling the dialog must leave the cached rows in place.
        rule.onNodeWithText("Cancelar").performClick()
        // Lets any work the cancel triggered finish before the count is checked again.
        rule.waitForIdle()
        assertTrue(cachedRows() > 0)

        rule.onNodeWithText("Limpar Cache").performScrollTo().performClick()
        rule.onNodeWithText("Limpar").performClick()
        // Clearing is not immediate, so the count is polled until it reaches zero.
        rule.waitFor { cachedRows() == 0 }
    }

    @Test
    fun activeSocialsOpenTheirUrlAndLegalLinksPassTheirSlugs() {
        // Set before the screen is shown, so the settings the screen loads already have Instagram
        // on.
        stub.settings["is_instagram_active"] = true
        var terms: String? = null
        var privacy: String? = null
        showSettings({ terms = it }, { privacy = it })

        // Telegram is not active in the stub settings, so no node with that text may exist.
        rule.onAllNodesWithText("Telegram").assertCountEquals(0)
        rule.onNodeWithText("Instagram").performScrollTo().performClick()
        // Takes the intent the click started, as recorded by Robolectric.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/instagram", opened.dataString)

        rule.onNodeWithText("Termos de Uso").performScrollTo().performClick()
        rule.onNodeWithText("Política de Privacidade").performScrollTo().performClick()
        // Each legal link passes its own slug, terms or privacy, to its own callback.
        assertEquals("terms" to "privacy", terms to privacy)
    }
}
