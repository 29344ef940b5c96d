/*
 * Renders the genre screen for one genre slug and its display name against the shared stub server.
 * It checks that a first-page title appears and that a later title can be reached by scrolling,
 * which needs the screen to fetch its next page; clicks are ignored.
 */
package com.norlarel.fynecine.ui.genre

import androidx.compose.ui.test.junit4.createComposeRule
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenreScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun showsTheGenresTitlesThroughPageTwo() {
        // Read only for its side effect, so the shared stub is in place before the view model
        // sends its first request.
        TestServer.stub
        rule.setContent { GenreScreen(GenreViewModel(app.contentRepository), "acao", "Ação") { _, _ -> } }
        rule.waitForText("Planeta Vermelho")
        // Passes only if the list loads more titles after the first page.
        rule.scrollToText("O Próximo Salto")
    }
}
