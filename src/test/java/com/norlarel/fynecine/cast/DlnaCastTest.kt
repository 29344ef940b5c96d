/*
 * Runs DlnaManager against a DlnaRenderer on the loopback. SSDP discovery lists the renderer in
 * CastSelectionBottomSheet, a click casts a URL that the renderer then plays, and a description
 * fetched from the wrong path adds no device. The renderer starts before the manager is built, and
 * discovery stops before the renderer goes down.
 */
package com.norlarel.fynecine.cast

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.ui.components.CastSelectionBottomSheet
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
import stubs.dlna.DlnaRenderer

@RunWith(RobolectricTestRunner::class)
class DlnaCastTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The port is the text after the first colon in fynecine.ssdp.address, read as an Int.
     */
    private val ssdpPort = System.getProperty("fynecine.ssdp.address").substringAfter(':').toInt()
    private val renderer = DlnaRenderer()
    private lateinit var manager: DlnaManager

    @Before
    fun start() {
        // The renderer must be answering on that port before discovery begins.
        renderer.start(ssdpPort)
        manager = DlnaManager(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        // Discovery stops before the renderer it may still be querying is shut down.
        manager.stopDiscovery()
        renderer.stop()
    }

    @Test
    fun sheetListsTheRendererFoundBySsdpAndCastingPlaysTheUrl() {
        // The & in both the URL and the title must survive the cast request: the renderer has to
        // report this exact URL.
        val url = "http://127.0.0.1:8080/media/filme.mp4?token=a&q=1"
        rule.setContent {
            val devices by manager.discoveredDevices.collectAsState()
            val searching by manager.isSearching.collectAsState()
            // Only the last callback acts: selecting a device casts url to it.
            CastSelectionBottomSheet(true, searching, devices, {}, {}, {}, { manager.castVideo(it, url, "Filme & Cia") })
        }
        manager.startDiscovery()
        // The renderer's friendlyName appears once discovery has fetched its description.
        rule.waitForText(renderer.friendlyName)

        rule.onNodeWithText(renderer.friendlyName).performClick()
        // Waits until the renderer reports that it is playing.
        rule.waitFor { renderer.playing }
        assertEquals(url, renderer.currentUri)
    }

    @Test
    fun descriptionThatFailsToLoadLeavesTheDeviceOut() = runBlocking {
        // Both fetches use the port of the renderer's own description URL, and only the path
        // differs.
        val port = java.net.URI(renderer.descriptionUrl).port
        // This path yields no description, so the fetch adds nothing.
        fetchDescription(manager, "127.0.0.1", port, "/device.xml")
        assertTrue(manager.discoveredDevices.value.isEmpty())

        fetchDescription(manager, "127.0.0.1", port, "/description.xml")
        // The right path adds exactly one device, named from the description.
        assertEquals(listOf(renderer.friendlyName), manager.discoveredDevices.value.map { it.name })
    }
}
