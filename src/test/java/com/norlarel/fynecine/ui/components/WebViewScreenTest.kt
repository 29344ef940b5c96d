/*
 * Checks that WebViewScreen shows the given title, loads the given URL and calls onBack from the
 * Voltar button. An Android compose rule is used so the activity's view tree can be searched for
 * the WebView. Its Robolectric shadow records the last URL it was asked to load.
 */
package com.norlarel.fynecine.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.findWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun loadsTheGivenPageUnderItsTitleAndGoesBack() {
        val url = "${TestServer.stub.origin}/terms"
        var back = false
        rule.setContent { WebViewScreen(url = url, title = "Termos de Uso", onBack = { back = true }) }
        rule.onNodeWithText("Termos de Uso").assertExists()
        val webView = findWebView(rule.activity.window.decorView)!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        rule.onNodeWithContentDescription("Voltar").performClick()
        assertTrue(back)
    }
}
