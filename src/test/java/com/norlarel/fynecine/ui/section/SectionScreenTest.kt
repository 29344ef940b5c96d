/*
 * Shows one SectionScreen whose section type, id and title come from snapshot state, and swaps
 * them in turn to a network, a genre and a custom section. Each swap recomposes the screen with
 * new arguments, and the test waits for titles from that section, which shows each section type
 * loads its own list.
 */
package com.norlarel.fynecine.ui.section

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
class SectionScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication

    @Test
    fun sectionOfEachTypeShowsItsTitles() {
        TestServer.stub
        // A triple of type, id and title. Assigning it recomposes setContent, since the lambda
        // reads it.
        var section by mutableStateOf(listOf("network", "aurora", "aurora"))
        rule.setContent { SectionScreen(SectionViewModel(app.contentRepository), section[0], section[1], section[2]) { _, _ -> } }
        rule.waitForText("Aurora Play")
        // Scrolling is needed because this title sits further down the network's list.
        rule.scrollToText("Pequenos Inventores")

        // For a genre section the id is the slug "drama" and the last value is its display name.
        section = listOf("genre", "drama", "Drama")
        rule.waitForText("O Último Farol")
        rule.waitForText("Cidade Submersa")

        // For a custom section the id is the number "7" as a string.
        section = listOf("custom", "7", "Escolhas")
        rule.waitForText("Escolhas da Semana")
        rule.scrollToText("Receitas de Família")
    }
}
