/*
 * Drives the login and registration screens with a real AuthViewModel against the stub server and
 * checks the session that results. Each test starts logged out, and registerUser clears the
 * session again after creating an account, so only the screen under test can log the user in. The
 * screens' callbacks are lambdas that set local flags, which the test polls with waitFor before
 * asserting on the stored login state.
 */
package com.norlarel.fynecine.ui.auth

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub

    /**
     * Every test begins with no saved session.
     */
    @Before
    fun loggedOut() = runBlocking { app.sessionManager.clearSession() }

    /**
     * Registering logs the account in, so the session is cleared afterwards; returns the unique
     * username.
     */
    private fun registerUser(password: String): String = runBlocking {
        val name = TestServer.uniqueName("ana")
        app.authRepository.register("Ana", name, "$name@example.com", password, "dev-1", "Pixel", "mobile")
        app.sessionManager.clearSession()
        name
    }

    /**
     * Only onSuccess is observed; the other navigation callbacks do nothing.
     */
    private fun showLogin(onSuccess: () -> Unit = {}) {
        rule.setContent {
            LoginScreen(AuthViewModel(app.authRepository), onSuccess, {}, {}, {}, {})
        }
    }

    @Test
    fun registerReachesSuccess() {
        var registered = false
        val vm = AuthViewModel(app.authRepository)
        rule.setContent {
            // The first callback is the one reached on a successful registration.
            RegisterScreen(vm, { registered = true }, {}, {}, {})
        }
        val name = TestServer.uniqueName("bia")
        rule.onNodeWithText("Nome").performTextInput("Bia")
        rule.onNodeWithText("Usuário").performTextInput(name)
        rule.onNodeWithText("E-mail").performTextInput("$name@example.com")
        rule.onNodeWithText("Senha").performTextInput("segredo1")
        rule.onNodeWithText("Confirmar senha").performTextInput("segredo1")
        // performScrollTo first, since the button may lie below the visible part of the form.
        rule.onNodeWithText("Cadastrar").performScrollTo().performClick()
        rule.waitFor { registered }
        // Registration through the screen must leave the repository logged in.
        assertTrue(app.authRepository.isLoggedIn())
    }

    @Test
    fun wrongPasswordShowsErrorThenRightOneSavesToken() {
        val name = registerUser("segredo1")
        var loggedIn = false
        showLogin { loggedIn = true }
        rule.onNodeWithText("E-mail ou usuário").performTextInput(name)
        rule.onNodeWithText("Senha").performTextInput("errada")
        rule.onNodeWithText("Entrar").performScrollTo().performClick()
        rule.waitForText("E-mail ou senha incorretos")
        // The failed attempt must not have saved a session.
        assertTrue(!app.authRepository.isLoggedIn())

        // Cleared before retyping, because performTextInput adds to the existing text.
        rule.onNodeWithText("Senha").performTextClearance()
        rule.onNodeWithText("Senha").performTextInput("segredo1")
        rule.onNodeWithText("Entrar").performScrollTo().performClick()
        rule.waitFor { loggedIn }
        // The successful login must have stored a non-empty token.
        assertTrue(app.sessionManager.getAuthTokenSync()!!.isNotEmpty())
    }

    @Test
    fun resetFlowReachesSuccessAndNewPasswordLogsIn() {
        val name = registerUser("antiga1")
        val email = "$name@example.com"
        var loggedIn = false
        showLogin { loggedIn = true }
        rule.onNodeWithText("Esqueceu a senha?").performScrollTo().performClick()
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Enviar código").performClick()
        rule.waitForText("Código")
        // The code the stub server issued for this email, read directly; !! fails the test if none
        // was issued.
        rule.onNodeWithText("Código").performTextInput(stub.resetCodeFor(email)!!)
        rule.onNodeWithText("Verificar").performClick()
        rule.waitForText("Nova senha")
        rule.onNodeWithText("Nova senha").performTextInput("novinha1")
        rule.onNodeWithText("Redefinir").performClick()
        rule.waitForText("Senha redefinida")
        rule.onNodeWithText("OK").performClick()

        // This time the login uses the email rather than the username, with the new password.
        rule.onNodeWithText("E-mail ou usuário").performTextInput(email)
        rule.onNodeWithText("Senha").performTextInput("novinha1")
        rule.onNodeWithText("Entrar").performScrollTo().performClick()
        rule.waitFor { loggedIn }
        assertEquals(true, app.authRepository.isLoggedIn())
    }
}
