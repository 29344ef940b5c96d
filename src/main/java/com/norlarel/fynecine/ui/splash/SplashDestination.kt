/*
 * A closed set of destinations where every case except Restricted is a singleton object, while
 * Restricted carries a type string and compares by value.
 */
package com.norlarel.fynecine.ui.splash

sealed class SplashDestination {
    object Loading : SplashDestination()
    object Login : SplashDestination()
    object Profiles : SplashDestination()
    object Home : SplashDestination()
    object ServerOffline : SplashDestination()
    object Downloads : SplashDestination()
    object OfflineNoDownloads : SplashDestination()
    data class Restricted(val type: String) : SplashDestination()
    object Maintenance : SplashDestination()
    object Onboarding : SplashDestination()
}
