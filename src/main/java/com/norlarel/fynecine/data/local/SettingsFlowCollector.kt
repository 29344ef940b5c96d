/*
 * Builds a settings object from each preferences snapshot and emits it downstream, so the
 * preferences stream can be read as a stream of settings. Only the app name, app version, ad and
 * interstitial fields come from stored keys, and every other field is left null.
 */
package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.SettingsResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] maps the [androidx.datastore.preferences.core.Preferences] to a SettingsResponse.
 */
class SettingsFlowCollector(
    private val collector: FlowCollector<SettingsResponse>,
    private val sessionManager: SessionManager
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // Missing keys fall back to fixed defaults. For example, a snapshot with no stored ad
        // values gives banner, interstitial, native and rewarded statuses of false, types "admob",
        // a custom interstitial type of "image" and an interval of 3, while the ID, image and link
        // fields stay null.
        val s = SettingsResponse(
            appName = value[sessionManager.APP_NAME] ?: "Fynecine",
            customMessage = null, customMessageStatus = null, forceLogin = null, showOnboarding = null,
            updateType = null, updateStatus = null, updateUrl = null, updateSkippable = null,
            versionCode = null, updateFeatures = null, securityMode = null,
            appVersion = value[sessionManager.APP_VERSION] ?: "1.0.0",
            adsBannerStatus = value[sessionManager.ADS_BANNER_STATUS] ?: false,
            adsBannerType = value[sessionManager.ADS_BANNER_TYPE] ?: "admob",
            adsInterstitialStatus = value[sessionManager.ADS_INTERSTITIAL_STATUS] ?: false,
            adsInterstitialType = value[sessionManager.ADS_INTERSTITIAL_TYPE] ?: "admob",
            adsNativeStatus = value[sessionManager.ADS_NATIVE_STATUS] ?: false,
            adsRewardedStatus = value[sessionManager.ADS_REWARDED_STATUS] ?: false,
            admobBannerId = value[sessionManager.ADMOB_BANNER_ID],
            admobInterstitialId = value[sessionManager.ADMOB_INTERSTITIAL_ID],
            admobNativeId = value[sessionManager.ADMOB_NATIVE_ID],
            admobRewardedId = value[sessionManager.ADMOB_REWARDED_ID],
            customBannerImage = value[sessionManager.CUSTOM_BANNER_IMAGE],
            customBannerLink = value[sessionManager.CUSTOM_BANNER_LINK],
            customInterstitialType = value[sessionManager.CUSTOM_INTERSTITIAL_TYPE] ?: "image",
            customInterstitialMedia = value[sessionManager.CUSTOM_INTERSTITIAL_MEDIA],
            customInterstitialLink = value[sessionManager.CUSTOM_INTERSTITIAL_LINK],
            interstitialInterval = value[sessionManager.INTERSTITIAL_INTERVAL] ?: 3
        )
        // Emits once for each upstream snapshot, even when the values are unchanged, because
        // nothing is compared before forwarding.
        collector.emit(s)
    }
}
