/*
 * Picks the first screen to show after onboarding, based on the forceLogin setting, the login
 * state and whether a profile id is stored, then navigates there.
 */
package com.norlarel.fynecine

import androidx.navigation.NavHostController
import com.norlarel.fynecine.ui.navigation.Screen

suspend fun navigateOnStartup(app: FynecineApplication, navController: NavHostController) {
        // Any exception while fetching settings gives null, so a failed fetch counts as no forced
        // login.
        val settings = try { app.contentRepository.getSettings(System.currentTimeMillis()) } catch (e: Exception) { null }
        val forceLogin = settings?.forceLogin ?: false
        val loggedIn = app.authRepository.isLoggedIn()

        // Guests are sent to Login only when forceLogin is set. Otherwise logged-in users reach
        // Profiles or Home, and guests reach Home.
        if (forceLogin && !loggedIn) {
            navController.navigate(Screen.Login.route) {
                // Every branch pops Onboarding inclusively, so Back never returns to it.
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        } else if (loggedIn) {
            // Without a selected profile, show the profile list; otherwise go straight home.
            val profileIdSync = app.sessionManager.getProfileIdSync()
            if (profileIdSync == null) {
                 navController.navigate(Screen.Profiles.route) {
                    popUpTo(Screen.Onboarding.route) { inclusive = true }
                }
            } else {
                 navController.navigate(Screen.Home.route) {
                    popUpTo(Screen.Onboarding.route) { inclusive = true }
                }
            }
        } else {
            // Path for guests
            navController.navigate(Screen.Home.route) {
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        }
    }
