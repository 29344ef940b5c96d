// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ads, so every load ends in
// its failure callback and the app's own fallbacks run.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls back at once on the caller's thread, where the SDK calls back later, when
        // initialization completes.
        listener.onInitializationComplete(InitializationStatus())
    }
}
