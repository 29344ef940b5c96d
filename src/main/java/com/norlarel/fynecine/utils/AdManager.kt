/*
 * Decides on each counted click whether an interstitial plays before the caller's onProceed, and
 * loads and shows rewarded ads on demand. incrementClickAndShow has three outcomes: it calls
 * onProceed at once, it loads an AdMob interstitial whose dismissal or show failure calls
 * onProceed, or, for the custom type, it parks onProceed and raises showCustomInterstitial for
 * Compose to draw. dismissCustomInterstitial completes that custom path by lowering the flag and
 * running the parked callback. clickCount and the parked callback live in this single object, so
 * every screen in the process shares them.
 */
package com.norlarel.fynecine.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.norlarel.fynecine.data.model.SettingsResponse

/**
 * Interstitial and rewarded ads as the server's settings ask for them: AdMob, or the server's own
 * image or video shown by AdManagerDialogs.
 */
object AdManager {
    /**
     * Only this object writes it. Screens read it through the State below, so each change
     * recomposes whatever shows the custom interstitial.
     */
    private val _showCustomInterstitial = mutableStateOf(false)
    val showCustomInterstitial: State<Boolean> = _showCustomInterstitial

    /**
     * Counts only clicks that pass the premium and status checks. It is never reset, so the
     * interval carries on across screens.
     */
    private var clickCount = 0
    /**
     * Holds onProceed while the custom interstitial is up.
     */
    private var afterCustomInterstitial: (() -> Unit)? = null

    fun openLink(context: Context, url: String?) {
        // Null or blank links do nothing, so callers may pass settings fields straight in.
        if (url.isNullOrBlank()) return
        try {
            // NEW_TASK lets a non-Activity context start the viewer.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // A link that no installed app handles is logged and dropped instead of crashing the
            // caller.
            android.util.Log.e("AdManager", "No app opens $url", e)
        }
    }

    /** Closes the server's own interstitial and goes on with what its click was doing. */
    fun dismissCustomInterstitial() {
        _showCustomInterstitial.value = false
        // The field is cleared before the callback runs. A callback that starts another custom
        // interstitial therefore keeps its own continuation, and a second dismiss runs nothing.
        val next = afterCustomInterstitial
        afterCustomInterstitial = null
        next?.invoke()
    }

    fun showRewarded(activity: Activity, settings: SettingsResponse, onReward: () -> Unit, onError: () -> Unit) {
        val unitId = settings.admobRewardedId
        // With no unit ID there is no ad: onError runs at once, without a load.
        if (unitId.isNullOrBlank()) {
            onError()
            return
        }
        // Each call loads a fresh ad, and nothing is kept between calls.
        RewardedAd.load(activity, unitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // onReward runs only when the user earns the reward, not when the ad merely
                // closes.
                ad.show(activity) { onReward() }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onError()
            }
        })
    }

    /**
     * Counts the click and, on every interstitial_interval-th one, shows an interstitial before
     * onProceed runs. Premium users and disabled interstitials go on at once, and so does a click
     * whose ad fails to load.
     */
    fun incrementClickAndShow(context: Context, settings: SettingsResponse?, isPremium: Boolean, onProceed: () -> Unit) {
        if (isPremium || settings == null || settings.adsInterstitialStatus != true) {
            onProceed()
            return
        }
        clickCount++
        val interval = (settings.interstitialInterval ?: 3).coerceAtLeast(1)
        // A null interstitialInterval gives 3, and 0 or a negative value gives 1, which means an
        // ad on every counted click. With 3, counts 1 and 2 go straight on, while counts 3, 6 and
        // 9 show an ad.
        if (clickCount % interval != 0) {
            onProceed()
            return
        }
        if (settings.adsInterstitialType == "custom") {
            // A custom type with no media still counts the click but shows nothing.
            if (settings.customInterstitialMedia.isNullOrBlank()) {
                onProceed()
            } else {
                // onProceed waits here until dismissCustomInterstitial runs it.
                afterCustomInterstitial = onProceed
                _showCustomInterstitial.value = true
            }
            return
        }
        val unitId = settings.admobInterstitialId
        // show() needs an Activity while load() takes any Context, so the context is unwrapped
        // first. Without an Activity the click proceeds with no ad.
        val activity = context.findActivity()
        if (unitId.isNullOrBlank() || activity == null) {
            onProceed()
            return
        }
        InterstitialAd.load(context, unitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Dismissal and show failure both lead to onProceed, so the ad never swallows
                    // the click's action.
                    override fun onAdDismissedFullScreenContent() = onProceed()
                    override fun onAdFailedToShowFullScreenContent(error: AdError) = onProceed()
                }
                ad.show(activity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onProceed()
            }
        })
    }

    /**
     * Walks the ContextWrapper chain down to the Activity it wraps, if any. A plain application
     * context ends in null.
     */
    private fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
