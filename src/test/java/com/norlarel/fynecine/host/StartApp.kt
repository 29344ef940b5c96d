package com.norlarel.fynecine.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.StartedServices
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.isShown
import com.norlarel.fynecine.scrollToText
import com.norlarel.fynecine.service.FynecineMessagingService
import java.io.File
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host (see README): runs MainActivity under Robolectric against the stand-in
 * API server and follows the steps in FYNECINE_STEPS, one word per line:
 * tap TEXT | type LABEL TEXT | back | wait [SECONDS] | shot NAME | token TEXT | push TYPE VALUE. After
 * each step it prints the texts on the screen; shots go to target/screens/NAME.png. It does what the
 * device would: Firebase is initialized as its provider would, and FCM's token and messages (with
 * the tap on the notification) are handed to the app's messaging service.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        // The app logs every HTTP exchange; the steps' screens are what this prints.
        Logger.getLogger(OkHttpClient::class.java.name).level = Level.WARNING
        println("API stand-in at ${TestServer.stub.baseUrl}")
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val words = ArrayDeque(System.getenv("FYNECINE_STEPS").orEmpty().lines().filter { it.isNotEmpty() })
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle(3)
            printScreen("start")
            while (words.isNotEmpty()) {
                val verb = words.removeFirst()
                val args = when (verb) {
                    "tap" -> listOf(words.removeFirst()).also {
                        // A row or grid item off screen isn't composed until its list is scrolled to it.
                        if (!rule.isShown(it[0])) rule.scrollToText(it[0], 5_000)
                        rule.onAllNodes(hasText(it[0])).onFirst().performClick()
                    }
                    "type" -> listOf(words.removeFirst(), words.removeFirst())
                        .also { rule.onAllNodes(hasText(it[0])).onFirst().performTextInput(it[1]) }
                    "back" -> emptyList<String>().also { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
                    "wait" -> listOfNotNull(words.firstOrNull()?.takeIf { it.toIntOrNull() != null }?.also { words.removeFirst() })
                        .also { settle(it.firstOrNull()?.toInt() ?: 2) }
                    "shot" -> listOf(words.removeFirst()).also { name -> scenario.onActivity { screenshot(it, name[0]) } }
                    "token" -> listOf(words.removeFirst()).also { messaging().onNewToken(it[0]) }
                    "push" -> listOf(words.removeFirst(), words.removeFirst()).also { push(scenario, it[0], it[1]) }
                    else -> error("Unknown step '$verb': use tap, type, back, wait, shot, token or push")
                }
                settle(1)
                printScreen((listOf(verb) + args).joinToString(" "))
            }
        }
    }

    private fun messaging() = Robolectric.buildService(FynecineMessagingService::class.java).create().get()

    /** Posts the message's notification, then taps it: its intent reaches the running MainActivity. */
    private fun push(scenario: ActivityScenario<MainActivity>, type: String, value: String) {
        val service = messaging()
        service.onMessageReceived(RemoteMessage.Builder("start@fcm.googleapis.com").addData("action_type", type).addData("action_value", value).build())
        val posted = shadowOf(service.getSystemService(android.app.NotificationManager::class.java)).allNotifications.maxBy { it.`when` }
        println("notification: ${posted.extras.getString("android.title")}")
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, shadowOf(posted.contentIntent).savedIntent) }
    }

    private fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            StartedServices.run(RuntimeEnvironment.getApplication())
            rule.waitForIdle()
            Thread.sleep(50)
            // The paused main looper's clock moves only when told: keep it with the host's.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun printScreen(after: String) {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach(::walk)
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("== after $after:\n  " + texts.joinToString("\n  "))
    }

    private fun screenshot(activity: MainActivity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
