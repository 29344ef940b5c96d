/*
 * Shared helpers for the Robolectric tests. TestServer owns the ApiStub server and its seed
 * settings. The ComposeTestRule extensions wait, scroll and click while letting the paused main
 * looper run. The last helpers reach into activities for a WebView, the player's view model and
 * ExoPlayer progress. waitFor is the base that waitForText, scrollToNode and clickText build on.
 */
package com.norlarel.fynecine

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.norlarel.fynecine.ui.detail.ExoPlayerActivity
import com.norlarel.fynecine.ui.player.PlayerViewModel
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import android.os.Looper
import java.net.URI
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiStub

/**
 * The stand-in API server, started once per test JVM on the loopback port that the build reserved
 * and handed to the app through fynecine.api.url.
 */
object TestServer {
    /**
     * A snapshot of the settings, taken once right after the server starts and before any test has
     * changed them.
     */
    private lateinit var seededSettings: Map<String, Any?>

    val stub: ApiStub by lazy {
        ApiStub().also {
            // The port comes from the URL in fynecine.api.url, so the app and the server agree on
            // it.
            it.start(URI(System.getProperty("fynecine.api.url")).port)
            // A HashMap copy, so later writes to settings leave the snapshot untouched.
            seededSettings = HashMap(it.settings)
        }
    }

    /** Puts back the server settings of the seed, for tests that change them. */
    fun restoreSettings() {
        // Clearing before putAll also drops keys that a test added, not only the ones it changed.
        stub.settings.clear()
        stub.settings.putAll(seededSettings)
    }

    /**
     * Climbs once per call, so two names made in the same nanosecond still differ. For example,
     * prefix ab with nanoTime 5_123_456_789 and counter 2 gives 123_456_789 from the modulo, and
     * so ab1234567892.
     */
    private var counter = 0

    /** A user name that no earlier test has taken. */
    fun uniqueName(prefix: String): String = "$prefix${System.nanoTime() % 1_000_000_000}${counter++}"
}

/**
 * Waits for work that other threads hand to the main looper (network replies, DataStore writes):
 * unlike waitUntil, each round lets Robolectric's paused main looper run.
 */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // waitForIdle runs the main looper's queued work before each check.
        waitForIdle()
        if (condition()) return
        // The deadline is checked after the condition, so a condition met on the last round still
        // passes. Otherwise check throws IllegalStateException.
        check(System.currentTimeMillis() < deadline) { "Condition not met within $timeoutMillis ms" }
        // A short real sleep gives other threads time to post their results.
        Thread.sleep(20)
    }
}

/**
 * Becomes true as soon as any node with this text is composed anywhere in the tree.
 */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitFor(timeoutMillis) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/**
 * Waits until one of the containers that [lists] matches (feeds, chip rows, grids) can scroll to a
 * node that [matcher] matches: lazy items off screen are not composed.
 */
fun ComposeTestRule.scrollToNode(matcher: SemanticsMatcher, lists: SemanticsMatcher = hasScrollAction(), timeoutMillis: Long = 15_000) = waitFor(timeoutMillis) {
    // Re-read every round, since a list may appear only after loading.
    val scrollables = onAllNodes(lists)
    // performScrollToNode throws on a container that lacks the node. runCatching turns that into
    // false, and any stops at the first container that succeeds.
    scrollables.fetchSemanticsNodes().indices.any { i ->
        runCatching { scrollables[i].performScrollToNode(matcher) }.isSuccess
    }
}

fun ComposeTestRule.scrollToText(text: String, timeoutMillis: Long = 15_000) = scrollToNode(hasText(text), timeoutMillis = timeoutMillis)

/** Runs the paused main looper's clock on, so that delayed work (the 400 ms debounces) comes due. */
fun ComposeTestRule.passTime(millis: Long = 500) {
    // Idles first so that work already posted is queued before the clock moves. The default 500 ms
    // clears a 400 ms delay by 100 ms.
    waitForIdle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/**
 * Checks once, without waiting.
 */
fun ComposeTestRule.isShown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Waits for a node with this text, then clicks the first one. */
fun ComposeTestRule.clickText(text: String) {
    waitForText(text)
    // When several nodes share the text, the first in tree order is clicked.
    onAllNodesWithText(text).onFirst().performClick()
}

/** The first WebView in this view's hierarchy. */
fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}

/**
 * Returns the same view model the activity holds, since ViewModelProvider on the activity hands
 * back its existing instance.
 */
fun ActivityScenario<ExoPlayerActivity>.playerViewModel(): PlayerViewModel {
    lateinit var vm: PlayerViewModel
    // onActivity runs the block before returning, so vm is set when it is read.
    onActivity { vm = ViewModelProvider(it)[PlayerViewModel::class.java] }
    return vm
}

/** Runs the host's clock in steps of stepMs while ExoPlayer's own threads work in real time. */
fun play(stepMs: Long = 200, realMs: Long = 0, until: () -> Boolean) {
    // A fixed real-time limit of 20 s, separate from the virtual time being run.
    val deadline = System.currentTimeMillis() + 20_000
    while (!until()) {
        check(System.currentTimeMillis() < deadline) { "Player did not get there" }
        // Each round moves virtual time ahead by stepMs. With the defaults, that is 200 ms of
        // virtual time for about 5 ms of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        // A realMs above 0 gives the player's threads more real time per step.
        Thread.sleep(if (realMs > 0) realMs else 5)
    }
}
