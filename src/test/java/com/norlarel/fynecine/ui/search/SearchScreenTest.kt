/*
 * Covers the search view model's rules, through the screen and directly. A one-character query
 * shows a hint and searches nothing; two characters show matching titles only. Clearing the query
 * while a search is still pending must leave the results empty. The main looper is advanced by
 * hand, because Robolectric pauses it and delayed work would not run otherwise.
 */
package com.norlarel.fynecine.ui.search

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performTextInput
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun oneCharacterAsksNothingTwoShowTheMatches() {
        // Read only for its side effect, so the stub exists before the search runs.
        TestServer.stub
        rule.setContent { SearchScreen(SearchViewModel(app.contentRepository)) { _, _ -> } }
        rule.onNode(hasSetTextAction()).performTextInput("R")
        rule.passTime()
        // With one character the screen shows the minimum-length hint instead of results.
        assertTrue(rule.isShown("Digite ao menos 2 caracteres para buscar"))
        rule.onNode(hasSetTextAction()).performTextInput("o")
        rule.passTime()
        rule.waitForText("Rota de Fuga")
        // A non-matching title must stay off the screen, so the results are filtered and not the
        // whole catalog.
        assertTrue(!rule.isShown("Receitas de Família"))
    }

    @Test
    fun clearingTheFieldDropsASearchStillOnItsWay() {
        TestServer.stub
        // Used without any UI, so the looper and the view model state are checked directly.
        val vm = SearchViewModel(app.contentRepository)
        vm.onQueryChanged("Planeta")
        // Moves the paused main looper 400 ms forward so the query's delayed work starts before
        // the field is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        vm.onQueryChanged("")
        // Real time lets any network reply already in flight come back.
        Thread.sleep(500)
        // Runs whatever the reply posted to the main thread; the results must still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vm.state.value.results.isEmpty())
    }
}
