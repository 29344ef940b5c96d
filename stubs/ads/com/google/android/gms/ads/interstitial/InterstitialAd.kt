// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ads, so every load ends in
// its failure callback and the app's own fallbacks run.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.failLoad

/** No interstitial is ever loaded here, so nothing creates one. */
abstract class InterstitialAd {
    /**
     * The SDK's class also gives its ad unit id and response info; here only this callback and
     * show exist.
     */
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            failLoad { callback.onAdFailedToLoad(it) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
