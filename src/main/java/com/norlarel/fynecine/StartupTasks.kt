/*
 * Two suspending startup steps: sending the push token on each launch, and storing onboarding as
 * done before routing like any other start.
 */
package com.norlarel.fynecine

import androidx.navigation.NavHostController

/** Work MainActivity starts with each launch: the device's push token goes to the server. */
suspend fun onCreateTask(app: FynecineApplication) {
    registerFcmToken(app)
}

/** Records the first run as done, then routes as a normal start would. */
suspend fun completeOnboarding(app: FynecineApplication, navController: NavHostController) {
    app.sessionManager.setOnboardingCompleted(true)
    navigateOnStartup(app, navController)
}
