package com.norlarel.fynecine.host

import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.StartedServices
import com.norlarel.fynecine.TestServer
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host (see README): runs MainActivity under Robolectric against the stand-in
 * API server and follows the steps in FYNECINE_STEPS, one word per line:
 * tap TEXT | type LABEL TEXT | back | wait [SECONDS] | shot NAME. After each step it prints the
 * texts on the screen; shots go to target/screens/NAME.png.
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
        val words = ArrayDeque(System.getenv("FYNECINE_STEPS").orEmpty().lines().filter { it.isNotEmpty() })
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            settle(3)
            printScreen("start")
            while (words.isNotEmpty()) {
                val verb = words.removeFirst()
                val args = when (verb) {
                    "tap" -> listOf(words.removeFirst()).also { rule.onAllNodes(hasText(it[0])).onFirst().performClick() }
                    "type" -> listOf(words.removeFirst(), words.removeFirst())
                        .also { rule.onAllNodes(hasText(it[0])).onFirst().performTextInput(it[1]) }
                    "back" -> emptyList<String>().also { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
                    "wait" -> listOfNotNull(words.firstOrNull()?.takeIf { it.toIntOrNull() != null }?.also { words.removeFirst() })
                        .also { settle(it.firstOrNull()?.toInt() ?: 2) }
                    "shot" -> listOf(words.removeFirst()).also { name -> scenario.onActivity { screenshot(it, name[0]) } }
                    else -> error("Unknown step '$verb': use tap, type, back, wait or shot")
                }
                settle(1)
                printScreen((listOf(verb) + args).joinToString(" "))
            }
        }
    }

    private fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            StartedServices.run(RuntimeEnvironment.getApplication())
            rule.waitForIdle()
            Thread.sleep(50)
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
