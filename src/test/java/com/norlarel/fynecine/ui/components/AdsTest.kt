/*
 * Tests how ad settings from the stub server drive the banner, the custom interstitial, AdMob
 * fallbacks and the rewarded path. Each test edits stub.settings through serverAds, which fetches
 * the settings, stores them in the session and returns what the session then holds. Components
 * therefore get the same SettingsResponse the screens would read. After every test the stub's
 * settings are restored and stored again, so one test's ad flags never reach the next. AdManager's
 * interstitial flag and click logic are shared objects that the tests call and read directly.
 */
package com.norlarel.fynecine.ui.components

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.TestServer
import com.norlarel.fynecine.clickText
import com.norlarel.fynecine.ui.detail.DetailScreen
import com.norlarel.fynecine.ui.detail.DetailViewModel
import com.norlarel.fynecine.ui.detail.ExoPlayerActivity
import com.norlarel.fynecine.viewModelFactory
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.utils.AdManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val rule = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication() as FynecineApplication
    private val stub = TestServer.stub

    @After
    fun restoreSettings() {
        TestServer.restoreSettings()
        // Called with no pairs it puts nothing, so it only re-fetches the restored settings and
        // stores them in the session.
        serverAds()
    }

    /** The server's ad settings, stored as the splash stores them and read back as the screens read them. */
    private fun serverAds(vararg values: Pair<String, Any?>): SettingsResponse = runBlocking {
        stub.settings.putAll(values)
        // The fetched response goes into setAdsSettings, and the first value of adsSettings is
        // returned, so callers get the stored copy and not the raw response.
        app.sessionManager.setAdsSettings(app.contentRepository.getSettings(System.currentTimeMillis()))
        app.sessionManager.adsSettings.first()
    }

    @Test
    fun customBannerShowsTheServersImageAndOpensItsLink() {
        // admob_banner_id is null so that no AdMob unit id takes the banner slot and the custom
        // image is shown.
        val settings = serverAds(
            "ads_banner_status" to true, "ads_banner_type" to "custom", "admob_banner_id" to null,
            "custom_banner_image" to "${stub.origin}/images/banner.png", "custom_banner_link" to "https://loja.example/oferta"
        )
        rule.setContent { BannerAdView(settings = settings) }
        rule.onNodeWithContentDescription("Publicidade").performClick()
        // Robolectric records started activities on the application's shadow, so the ACTION_VIEW
        // intent from the click is read from there.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://loja.example/oferta", opened.dataString)
    }

    @Test
    fun customInterstitialShowsOnEveryNthClickAndThenGoesOn() {
        val settings = serverAds(
            "ads_interstitial_status" to true, "ads_interstitial_type" to "custom", "interstitial_interval" to 2,
            "custom_interstitial_type" to "image", "custom_interstitial_media" to "${stub.origin}/images/banner.png"
        )
        rule.setContent { AdManagerDialogs(settings) }
        var proceeded = 0
        var clicks = 0
        // Clicks that do not show the ad call the continuation at once, while the showing click
        // holds it back. For example, with the ad on the 2nd click, clicks is 2 and proceeded is
        // 1. The loop accepts either click because only the interval bounds it.
        while (!AdManager.showCustomInterstitial.value) {
            AdManager.incrementClickAndShow(app, settings, isPremium = false) { proceeded++ }
            clicks++
        }
        assertTrue(clicks <= 2)
        assertEquals(clicks - 1, proceeded)

        // Closing the dialog runs the held continuation, which brings proceeded level with clicks.
        rule.onNodeWithText("Fechar").performClick()
        rule.waitForIdle()
        assertFalse(AdManager.showCustomInterstitial.value)
        assertEquals(clicks, proceeded)

        // The click right after a shown ad must not show another one, and it goes on at once.
        AdManager.incrementClickAndShow(app, settings, isPremium = false) { proceeded++ }
        assertFalse(AdManager.showCustomInterstitial.value)
        assertEquals(clicks + 1, proceeded)
    }

    @Test
    fun premiumUserSeesNoAdAndGoesOnAtOnce() {
        // Every ad is switched on with interval 1, so only isPremium can explain the missing ads.
        val settings = serverAds(
            "ads_banner_status" to true, "custom_banner_image" to "${stub.origin}/images/banner.png",
            "ads_interstitial_status" to true, "ads_interstitial_type" to "custom", "interstitial_interval" to 1,
            "custom_interstitial_media" to "${stub.origin}/images/banner.png"
        )
        var proceeded = false
        // The assertion runs without idling, so for a premium user the continuation must run
        // before incrementClickAndShow returns.
        AdManager.incrementClickAndShow(app, settings, isPremium = true) { proceeded = true }
        assertTrue(proceeded)
        assertFalse(AdManager.showCustomInterstitial.value)
        rule.setContent { BannerAdView(settings = settings, isPremium = true) }
        rule.onAllNodesWithContentDescription("Publicidade").assertCountEquals(0)
    }

    @Test
    fun adMobAdsCannotLoadHereSoTheFlowGoesOn() {
        val settings = serverAds(
            "ads_banner_status" to true, "admob_banner_id" to "ca-app-pub-0/1",
            "custom_banner_image" to "${stub.origin}/images/banner.png",
            "ads_interstitial_status" to true, "ads_interstitial_type" to "admob", "interstitial_interval" to 1,
            "admob_interstitial_id" to "ca-app-pub-0/2"
        )
        rule.setContent { BannerAdView(settings = settings) }
        // An AdMob unit id takes the slot, so the custom image is not shown even though no ad loads.
        rule.onAllNodesWithContentDescription("Publicidade").assertCountEquals(0)

        var proceeded = false
        AdManager.incrementClickAndShow(app, settings, isPremium = false) { proceeded = true }
        // Idling the main looper runs what the AdMob attempt posted to the main thread, after
        // which the flow must have gone on.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(proceeded)
    }

    @Test
    fun rewardedAdThatCannotLoadStillOpensTheLink() {
        // Only the rewarded ad is enabled, and its unit id cannot load here, yet the player must
        // still start.
        serverAds("ads_rewarded_status" to true, "admob_rewarded_id" to "ca-app-pub-0/3")
        val vm = app.viewModelFactory().create(DetailViewModel::class.java)
        // All five lambdas are ignored, because only the started activity matters here.
        rule.setContent { DetailScreen("rota-de-fuga", false, vm, {}, {}, {}, { _, _ -> }) }
        rule.clickText("Assistir")
        rule.clickText("Dublado")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The safe calls let assertEquals fail with a message when no activity was started,
        // instead of throwing.
        assertEquals(ExoPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
