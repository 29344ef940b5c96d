// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ads, so every load ends in
// its failure callback and the app's own fallbacks run.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

/** Without an ad server, every request fails as "no fill", on the main thread as the SDK reports it. */
internal fun failLoad(callback: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post { callback(LoadAdError(3, "No fill.")) }
}

class AdView(context: Context) : FrameLayout(context) {
    private var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Loads with no ad size or ad unit id set, where the SDK throws IllegalStateException.
     */
    fun loadAd(request: AdRequest) {
        failLoad { adListener?.onAdFailedToLoad(it) }
    }

    fun destroy() {
        adListener = null
    }
}

class AdLoader private constructor(private val listener: AdListener?) {
    fun loadAd(request: AdRequest) {
        failLoad { listener?.onAdFailedToLoad(it) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null

        /**
         * The listener is dropped; the SDK keeps it to receive each loaded native ad.
         */
        fun forNativeAd(onLoaded: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener): Builder = this

        fun withAdListener(listener: AdListener): Builder = apply { this.listener = listener }

        fun build(): AdLoader = AdLoader(listener)
    }
}
