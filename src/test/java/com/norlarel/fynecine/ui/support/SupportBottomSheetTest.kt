/*
 * Tests the support bottom sheet for a freshly registered user on the free plan. sendAccountTicket
 * fills the topic and detail dropdowns and sends, and the stub records each ticket and content
 * request so the tests can check the fields that reached the server. ticketLimit on the stub is
 * set to 0 to force the daily-limit path and reset to 3 after every test. The tests also check
 * that the success OK dismisses the sheet, that the limit upsell leads to plans, and that content
 * requests arrive.
 */
package com.norlarel.fynecine.ui.support

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupportBottomSheetTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    private lateinit var email: String

    @Before
    fun freshUser() = runBlocking {
        app.sessionManager.clearSession()
        // A unique name keeps each test's registration from clashing with earlier users.
        val name = TestServer.uniqueName("caio")
        email = "$name@example.com"
        // The registered email is what the ticket below must carry.
        app.authRepository.register("Caio", name, email, "segredo1", "dev-1", "Pixel", "mobile")
        Unit
    }

    @After
    fun restoreLimit() {
        // The stub is shared, so a limit of 0 from one test would otherwise block tickets in the
        // next.
        stub.ticketLimit = 3
    }

    private fun showSheet(onPlans: () -> Unit = {}, onDismiss: () -> Unit = {}) {
        // Passes the plan as "free"; the upsell later shows it in capitals.
        rule.setContent { SupportBottomSheet(SupportViewModel(app.supportRepository), "free", false, onPlans, onDismiss) }
    }

    /**
     * The topic must be chosen first, as the detail dropdown is used only after it. The wait
     * covers the topic options appearing.
     */
    private fun sendAccountTicket() {
        rule.onNodeWithText("Selecione um tópico...").performClick()
        rule.waitForText("Minha conta")
        rule.onNodeWithText("Minha conta").performClick()
        rule.onNodeWithText("Selecione o detalhe...").performClick()
        rule.onNodeWithText("Perfis").performClick()
        rule.onNodeWithText("ENVIAR MENSAGEM").performScrollTo().performClick()
    }

    @Test
    fun ticketReachesTheServerAndOkClosesTheSheet() {
        var dismissed = false
        showSheet(onDismiss = { dismissed = true })
        sendAccountTicket()
        rule.waitForText("Ticket enviado com sucesso!")
        // The stub's most recent ticket is the one just sent.
        val ticket = stub.tickets.last()
        // Choosing "Minha conta" sends the topic code "account" and sends the detail text as
        // shown.
        assertEquals(listOf(email, "account", "Perfis"), listOf(ticket["email"], ticket["topic"], ticket["subtopic"]))

        rule.onNodeWithText("OK").performClick()
        assertTrue(dismissed)
    }

    @Test
    fun dailyLimitShowsTheUpsellThatLeadsToPlans() {
        // With a limit of 0 the first ticket is already over it.
        stub.ticketLimit = 0
        var plans = false
        showSheet(onPlans = { plans = true })
        sendAccountTicket()
        rule.waitForText("Limite Atingido")
        rule.onNodeWithText("Seu plano atual: FREE").assertExists()
        rule.onNodeWithText("Ver Planos").performClick()
        assertTrue(plans)
    }

    @Test
    fun contentRequestReachesTheServer() {
        showSheet()
        rule.onNodeWithText("Não encontrou um filme ou série? Peça aqui").performScrollTo().performClick()
        // Choosing "Série" must be sent as type "series".
        rule.onNodeWithText("Série").performScrollTo().performClick()
        rule.onNodeWithText("Título").performTextInput("Série Pedida")
        rule.onNodeWithText("Ano (opcional)").performTextInput("2021")
        rule.onNodeWithText("ENVIAR PEDIDO").performScrollTo().performClick()
        rule.waitForText("Pedido enviado com sucesso!")
        val request = stub.contentRequests.last()
        // The optional year arrives as the typed text "2021".
        assertEquals(listOf("series", "Série Pedida", "2021"), listOf(request["type"], request["title"], request["year"]))
    }
}
