/*
 * Drives the TV channels screen against the stub server as a guest. The session and content cache
 * are emptied before setContent, so the view model built there must load its channels from the
 * server. The test waits for the first category's first channel, scrolls to a later one so the
 * list pages through, then picks Esportes and waits for that category's channel.
 */
package com.norlarel.fynecine.ui.channels

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TvChannelsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun pagesThroughAllChannelsThenShowsTheSecondCategory() {
        TestServer.stub
        runBlocking {
            app.sessionManager.clearSession()
            app.contentRepository.clearCache()
        }
        rule.setContent { TvChannelsScreen(TvChannelsViewModel(app.contentRepository, app.authRepository, app.sessionManager)) {} }
        rule.waitForText("Horizonte News")
        rule.scrollToText("Multiesporte Notícias")
        rule.onNodeWithText("Esportes").performClick()
        // Both checks are needed, because the new channel could appear while the old list is still
        // on screen.
        rule.waitFor { rule.isShown("Arena Sports") && !rule.isShown("Horizonte News") }
    }
}
