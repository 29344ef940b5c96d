// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ads, so every load ends in
// its failure callback and the app's own fallbacks run.
package com.google.android.gms.ads.initialization

/**
 * Holds no adapter statuses, where the SDK's reports one per mediation adapter.
 */
class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
