/*
 * Checks the app's push handling by calling its messaging service directly with a token and with a
 * message. The @Before step signs in a freshly registered account with a unique device id and an
 * active profile, so the token test can look up the stub server's record for that device. The
 * message test takes the notification the service posts and launches MainActivity with its content
 * intent. It then follows the shell's navigation to check that the opened movie is not opened
 * again.
 */
package com.norlarel.fynecine.service

import android.app.NotificationManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.waitFor
import com.norlarel.fynecine.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push: FCM's part (a token, a message) is handed to the service here, as Google's servers would. */
@RunWith(RobolectricTestRunner::class)
class FynecineMessagingServiceTest {
    /**
     * The rule launches no activity; ActivityScenario starts MainActivity, and the rule finds its
     * Compose nodes.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub
    /**
     * One unique id per test instance, used both to register the account and to look up the stored
     * token.
     */
    private val device = TestServer.uniqueName("dev-")

    @Before
    fun loggedInWithAProfile() = runBlocking {
        // Initialized as the provider would on a device, before any service is built.
        FirebaseApp.initializeApp(app)
        app.sessionManager.clearSession()
        app.sessionManager.setOnboardingCompleted(true)
        val name = TestServer.uniqueName("push")
        app.authRepository.register("Rui", name, "$name@example.com", "segredo1", device, "Pixel", "mobile")
        // The first profile of the new account becomes the active one.
        app.authRepository.saveActiveProfile(app.authRepository.getProfiles().first())
    }

    /**
     * A fresh service per call, created through Robolectric's service lifecycle.
     */
    private fun service() = Robolectric.buildService(FynecineMessagingService::class.java).create().get()

    @Test
    fun newTokenIsRegisteredForTheDevice() {
        service().onNewToken("token-novo")
        // The token reaches the stub server asynchronously, so the test polls until it is stored
        // under this device.
        rule.waitFor { stub.fcmTokens[device] == "token-novo" }
    }

    @Test
    fun tappedMessageOpensItsMovieOnce() {
        service().onMessageReceived(
            RemoteMessage.Builder("fynecine@fcm.googleapis.com")
                .addData("title", "Novo filme").addData("action_type", "movie").addData("action_value", "rota-de-fuga")
                .build()
        )
        // single() requires exactly one notification to have been posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's saved content intent opens MainActivity, as tapping it would.
        ActivityScenario.launch<MainActivity>(shadowOf(posted.contentIntent).savedIntent).use { scenario ->
            rule.waitForText("Rota de Fuga")
            rule.waitFor { rule.onAllNodes(hasText("Um motorista de fuga", substring = true)).fetchSemanticsNodes().isNotEmpty() }

            // Back home, then out of the shell and back into it: the action is not opened again.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // assertExists throws until the node is there, so it is wrapped in runCatching to be
            // polled.
            rule.waitFor { runCatching { rule.onNodeWithContentDescription("Menu").assertExists() }.isSuccess }
            rule.onNodeWithContentDescription("Menu").performClick()
            rule.onNodeWithText("Configurações").performScrollTo().performClick()
            // The menu disappearing shows that the settings screen has replaced the shell.
            rule.waitFor { runCatching { rule.onNodeWithContentDescription("Menu").assertDoesNotExist() }.isSuccess }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForText("Minha Lista")
            rule.onNodeWithContentDescription("Menu").assertExists()
        }
    }
}
