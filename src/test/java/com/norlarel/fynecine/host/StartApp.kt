/*
 * Drives the whole app from a list of steps and prints what each step leaves on the screen. run
 * reads the steps from an environment variable and hands each verb to find, click, press, push,
 * screenshot or the back dispatcher. After every step it calls settle, which repeatedly follows
 * the activities the app started and advances the paused main looper. The activities list is the
 * shared state: its top entry scopes every node search through onTop, every window lookup in
 * windows, and every screen dump. printScreen walks the Compose semantics and View windows of that
 * activity, and screenshot draws its windows bottom first.
 */
package com.norlarel.fynecine.host

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.toSize
import androidx.core.view.children
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.StartedServices
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.passTime
import com.norlarel.fynecine.scrollToNode
import com.norlarel.fynecine.service.FynecineMessagingService
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import stubs.dlna.DlnaRenderer

/**
 * The start command's host (see README): runs MainActivity under Robolectric against the stand-in
 * API server and the stand-in TV, and follows the steps in FYNECINE_STEPS, one word per line:
 * tap TEXT | type LABEL TEXT | code LABEL EMAIL | press X Y | back | wait [SECONDS] | shot NAME |
 * token TEXT | push TYPE VALUE. After each step it prints the texts on the screen; shots go to
 * target/screens/NAME.png. It does what the device would: the app's own activities are started when
 * the app asks (the steps act on the top one), Firebase is initialized as its provider would, and
 * FCM's token and messages (with the tap on the notification) are handed to the app's messaging service.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty rule launches no activity of its own; it only finds and drives the Compose
     * hierarchies of the activities built here.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's activities as the task stacks them, the top one last. */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * The last controller's activity. Once run has begun the list always holds MainActivity,
     * because followActivities never removes the first entry.
     */
    private val top get() = activities.last().get()
    /**
     * A node counts when the Context of its root view unwraps to the top activity, so that
     * activity's dialogs and sheets match while screens of activities lower in the stack do not.
     */
    private val onTop = SemanticsMatcher("in the top activity") { node -> (node.root as? ViewRootForTest)?.let { activityOf(it.view.context) } === top }

    @Test
    fun run() {
        // The app logs every HTTP exchange; the steps' screens are what this prints.
        Logger.getLogger(OkHttpClient::class.java.name).level = Level.WARNING
        println("API stand-in at ${TestServer.stub.baseUrl}")
        // Only the part after the first colon is parsed as the port, so "host:1900" gives 1900; a
        // value without a colon is parsed whole, and an unset property makes the run fail.
        val tv = DlnaRenderer().start(System.getProperty("fynecine.ssdp.address").substringAfter(':').toInt())
        // The last URI already printed, so a renderer that keeps playing the same URI is reported
        // once.
        var played: String? = null
        // Done before MainActivity is built, in the order the provider would give on a device.
        FirebaseApp.initializeApp(app)
        // One word per line, with empty lines dropped, so a word with spaces stays whole. An unset
        // variable gives no steps, and only the start screen is printed.
        val words = ArrayDeque(System.getenv("FYNECINE_STEPS").orEmpty().lines().filter { it.isNotEmpty() })
        // setup takes the activity through create, start and resume.
        activities += Robolectric.buildActivity(MainActivity::class.java).setup()
        // Three seconds for the first screen's requests and composition before anything is read.
        settle(3)
        printScreen("start")
        while (words.isNotEmpty()) {
            // Each verb consumes its own arguments with removeFirst, so a step missing one ends
            // the run with NoSuchElementException.
            val verb = words.removeFirst()
            // Every branch yields the words it consumed, so the screen dump below is headed by the
            // full step, e.g. "type E-mail a@b".
            val args = when (verb) {
                "tap" -> listOf(words.removeFirst()).also { click(find(it[0])) }
                "type" -> listOf(words.removeFirst(), words.removeFirst()).also { find(it[0]).performTextInput(it[1]) }
                // What the user would read in the mail: the code that the stand-in issued.
                "code" -> listOf(words.removeFirst(), words.removeFirst())
                    .also { find(it[0]).performTextInput(checkNotNull(TestServer.stub.resetCodeFor(it[1])) { "No reset code for ${it[1]}" }) }
                "press" -> listOf(words.removeFirst(), words.removeFirst()).also { press(it[0].toFloat(), it[1].toFloat()) }
                "back" -> emptyList<String>().also { (top as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                "wait" -> listOfNotNull(words.firstOrNull()?.takeIf { it.toIntOrNull() != null }?.also { words.removeFirst() })
                    .also { settle(it.firstOrNull()?.toInt() ?: 2) }
                "shot" -> listOf(words.removeFirst()).also { screenshot(it[0]) }
                "token" -> listOf(words.removeFirst()).also { messaging().onNewToken(it[0]) }
                "push" -> listOf(words.removeFirst(), words.removeFirst()).also { push(it[0], it[1]) }
                else -> error("Unknown step '$verb': use tap, type, code, press, back, wait, shot, token or push")
            }
            // One second after every step lets requests, recompositions and started activities
            // settle before the screen is read.
            settle(1)
            printScreen((listOf(verb) + args).joinToString(" "))
            // Checked after every step: a new URI on the renderer is printed once, and played
            // records it through also.
            if (tv.playing && tv.currentUri != played) println("${tv.friendlyName} plays: ${tv.currentUri}".also { played = tv.currentUri })
        }
    }

    /**
     * Walks the chain of ContextWrapper base contexts until one is an Activity; an application
     * context, or any chain without an activity, yields null.
     */
    private fun activityOf(context: Context) =
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? Activity }

    /** The node with this text, else with this content description, in the top activity's windows. */
    private fun find(label: String): SemanticsNodeInteraction {
        // Text is tried before content description, each limited to the top activity.
        val matchers = listOf(hasText(label), hasContentDescription(label)).map { it and onTop }
        // fetchSemanticsNodes(false) does not require a Compose root, so an activity without one
        // gives an empty result instead of an error.
        fun present() = matchers.firstOrNull { rule.onAllNodes(it).fetchSemanticsNodes(false).isNotEmpty() }
        // Scrolling is tried only when neither matcher finds a node; a failed scroll is swallowed,
        // so the second check reports the missing label instead.
        val matcher = present() ?: run {
            // A row or grid item off screen isn't composed until its list is scrolled to it.
            runCatching { rule.scrollToNode(hasText(label) or hasContentDescription(label), hasScrollToIndexAction() and onTop, 5_000) }
            present() ?: error("Nothing on the screen shows '$label'")
        }
        // Several nodes may match; the first in tree order is used.
        return rule.onAllNodes(matcher).onFirst()
    }

    /** As a user would: scrolls each container of the node until it is in the middle of its visible part, then clicks. */
    private fun click(node: SemanticsNodeInteraction) {
        // The bounds of the root of the node's semantics tree, taken as the visible window.
        val window = node.fetchSemanticsNode().let { generateSequence(it) { it.parent }.last().boundsInRoot }
        // Ancestors nearest first, and only those that can scroll, so an inner row is scrolled
        // before the page that holds it.
        generateSequence(node.fetchSemanticsNode().parent) { it.parent }.filter { SemanticsActions.ScrollBy in it.config }.forEach { container ->
            val shown = container.boundsInRoot.intersect(window)
            // Fetched again in every pass, because scrolling an outer container moves the node.
            val bounds = node.fetchSemanticsNode().let { Rect(it.positionInRoot, it.size.toSize()) }
            // A node wholly inside the visible part is left alone; one that is cut off is scrolled
            // by the distance between centres, e.g. a node centred at y = 900 in a list whose
            // visible part is centred at y = 400 scrolls by 500.
            if (bounds.intersect(shown) != bounds) {
                container.config[SemanticsActions.ScrollBy].action?.invoke(bounds.center.x - shown.center.x, bounds.center.y - shown.center.y)
                // Lets the scroll be applied before the next container's position is measured.
                rule.waitForIdle()
            }
        }
        node.performClick()
    }

    /** The windows of the top activity (its own, then its dialogs and sheets), bottom first. */
    private fun windows(): List<Pair<View, WindowManager.LayoutParams>> {
        // WindowManagerGlobal and its fields are reached by reflection; mViews and mParams are
        // parallel lists in the order the windows were added, which gives bottom first.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        fun list(name: String) = global.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(global) as List<*>
        // zip pairs each view with the parameters at the same index; the filter keeps shown views
        // that are the top activity's decor view or whose context unwraps to it.
        return list("mViews").zip(list("mParams")) { view, params -> view as View to params as WindowManager.LayoutParams }
            .filter { (view, _) -> view.isShown && (view === top.window.decorView || activityOf(view.context) === top) }
    }

    /**
     * The view's top-left corner in screen pixels, as x then y.
     */
    private fun View.onScreen() = IntArray(2).also(::getLocationOnScreen)

    /** Taps the topmost window at this point (in dp, as read off a shot). */
    private fun press(x: Float, y: Float) {
        // Coordinates read off a shot are in dp and are scaled by density, e.g. 100 dp at density
        // 2.0 becomes 200 px.
        val density = top.resources.displayMetrics.density
        val (px, py) = x * density to y * density
        // The last window in bottom-first order that contains the point is the topmost one. The
        // range check includes both edges, and a point outside every window ends the run with
        // NoSuchElementException.
        val view = windows().last { (view, _) -> view.onScreen().let { px - it[0] in 0f..view.width.toFloat() && py - it[1] in 0f..view.height.toFloat() } }.first
        val at = view.onScreen()
        // Both events share one time, so the pair reads as an instant tap, and the coordinates are
        // made relative to the chosen window.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, px - at[0], py - at[1], 0))
        }
    }

    /**
     * A new service instance on every call, taken through onCreate by Robolectric.
     */
    private fun messaging() = Robolectric.buildService(FynecineMessagingService::class.java).create().get()

    /** Posts the message's notification, then taps it: its intent reaches the running MainActivity. */
    private fun push(type: String, value: String) {
        val service = messaging()
        // The message carries only action_type and action_value in its data.
        service.onMessageReceived(RemoteMessage.Builder("start@fcm.googleapis.com").addData("action_type", type).addData("action_value", value).build())
        // Earlier pushes leave their notifications posted, so the newest by its `when` time is the
        // one just posted; maxBy throws if none was posted.
        val posted = shadowOf(service.getSystemService(android.app.NotificationManager::class.java)).allNotifications.maxBy { it.`when` }
        println("notification: ${posted.extras.getString("android.title")}")
        // The saved content intent goes to the first controller, MainActivity, as a new intent,
        // whatever activity is on top.
        activities.first().newIntent(shadowOf(posted.contentIntent).savedIntent)
    }

    /**
     * Robolectric only records the activities that the app starts: the app's own are started on
     * top of the task, and one that finishes leaves it; an intent for another app is printed.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun followActivities() {
        while (true) {
            // Drains Robolectric's queue of started intents one at a time until it is empty.
            val intent = shadowOf(app).nextStartedActivity ?: break
            // Arrays in the extras are turned into lists, so they print their items rather than an
            // array reference.
            val extras = intent.extras?.let { bundle -> bundle.keySet().associateWith { bundle.get(it).let { v -> if (v is Array<*>) v.toList() else v } } }
            println("started: " + listOfNotNull(intent.action, intent.component?.className, intent.dataString, extras).joinToString(" "))
            // Intents that do not resolve to an activity of this package have already been printed
            // and are skipped.
            val info = intent.resolveActivityInfo(app.packageManager, 0)?.takeIf { it.packageName == app.packageName } ?: continue
            // The current top is paused before the new one is set up, as the task would do.
            activities.last().pause()
            activities += Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
        }
        // Finished activities are popped from the top and the one beneath is resumed; the first
        // entry is never popped, even when finishing.
        while (activities.size > 1 && top.isFinishing) {
            activities.removeLast().pause().stop().destroy()
            activities.last().resume()
        }
    }

    /**
     * Runs for wall-clock seconds in 50 ms ticks, e.g. settle(2) is about 40 ticks, each one
     * following the activities and advancing the looper by the same 50 ms.
     */
    private fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            StartedServices.run(app)
            followActivities()
            Thread.sleep(50)
            // The paused main looper's clock moves only when told: keep it with the host's.
            rule.passTime(50)
        }
    }

    /**
     * Collects Compose texts as they are, editable text in square brackets and content
     * descriptions in parentheses, then WebView addresses in angle brackets, and prints them one
     * per line under the step.
     */
    private fun printScreen(after: String) {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach(::walk)
        }
        // The unmerged tree keeps each node's own text, so a button's label is listed by itself
        // rather than merged into its parent.
        rule.onAllNodes(isRoot() and onTop, useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::walk)
        // Views outside Compose: a page shows its address.
        fun walk(view: View) {
            // Only WebViews and view groups are looked at; other views add nothing.
            if (view is WebView) texts += "<${view.url}>" else if (view is ViewGroup) view.children.forEach(::walk)
        }
        windows().forEach { walk(it.first) }
        println("== after $after:\n  " + texts.joinToString("\n  "))
    }

    /** The top activity's window with its dialogs and sheets drawn over it in their place. */
    private fun screenshot(name: String) {
        // The bitmap has the decor view's size, so any part of a window reaching past it is
        // clipped.
        val screen = top.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows().forEach { (view, params) ->
            if (view !== screen && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            // Each window is drawn at its own screen position, translated on a saved canvas so the
            // next window starts from the origin again.
            val at = view.onScreen()
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // The path is relative to the working directory; missing folders are created.
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
