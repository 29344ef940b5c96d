/*
 * Tests the notification bell and sheet in the app shell against the stub server, once as a
 * registered user and once as a guest. It runs on a 1000dp-tall screen, and each test starts
 * logged out. In the registered case, Ler tudo must clear the count on screen and in the server's
 * unreadCount. In the guest case, opening one notification lowers the count, fires its link and
 * records its id in local preferences.
 */
package com.norlarel.fynecine.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.showShell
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NotificationBottomSheetTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub

    @Before
    fun loggedOut() = runBlocking { app.authRepository.logout() }

    /**
     * The check polls because the count arrives asynchronously. runCatching turns a failed assert
     * into false, so waitFor keeps trying.
     */
    private fun bellShows(count: String) =
        rule.waitFor { runCatching { rule.onNodeWithContentDescription("Notificações").assert(hasText(count)) }.isSuccess }

    @Test
    fun bellShowsTheSeededNotificationsAndLerTudoZeroesTheCount() {
        runBlocking {
            val name = TestServer.uniqueName("sino")
            // A unique username on each run keeps repeated registrations on the shared stub from
            // clashing.
            app.authRepository.register("Bia", name, "$name@example.com", "segredo1", "dev-1", "Pixel", "mobile")
        }
        rule.showShell(app)
        bellShows("5")
        rule.onNodeWithContentDescription("Notificações").performClick()
        rule.waitForText("Novo filme: Planeta Vermelho")
        rule.onNodeWithText("Ao vivo agora").assertExists()

        rule.onNodeWithText("Ler tudo").performClick()
        rule.waitFor { !rule.isShown("Ler tudo") }
        // Once everything is read the bell must no longer show 5. The server's unreadCount is
        // checked next, so the change cannot exist only on screen.
        rule.onNodeWithContentDescription("Notificações").assert(!hasText("5"))
        assertEquals(0, runBlocking { app.authRepository.getNotifications().unreadCount })
    }

    @Test
    fun guestOpensANotificationWhichIsMarkedReadOnTheDeviceAndOpensItsAction() {
        rule.showShell(app)
        bellShows("5")
        rule.onNodeWithContentDescription("Notificações").performClick()
        rule.waitForText("Boas-vindas!")
        rule.onNodeWithText("Boas-vindas!").performClick()

        // Opening one notification must drop the bell from 5 to 4 before its link is checked.
        bellShows("4")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${stub.origin}/terms", intent.dataString)
        val readIds = app.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE).getStringSet("read_notification_ids", null)
        // The read ids are stored as a string set, and it must contain the opened notification's
        // id, here "5".
        assertTrue(readIds!!.contains("5"))
    }
}
