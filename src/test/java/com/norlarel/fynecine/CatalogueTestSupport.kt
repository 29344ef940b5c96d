package com.norlarel.fynecine

import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the paused main looper's clock on, so that delayed work (the 400 ms debounces) comes due. */
fun ComposeTestRule.passTime(millis: Long = 500) {
    waitForIdle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun ComposeTestRule.isShown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Waits until one of the scrollable containers (chip rows, grids) can scroll to a node with this text. */
fun ComposeTestRule.scrollToText(text: String) = waitFor {
    val scrollables = onAllNodes(hasScrollAction())
    scrollables.fetchSemanticsNodes().indices.any { i ->
        runCatching { scrollables[i].performScrollToNode(hasText(text)) }.isSuccess
    }
}
