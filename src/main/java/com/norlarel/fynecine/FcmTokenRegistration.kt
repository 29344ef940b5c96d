package com.norlarel.fynecine

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Any failure in fetching or sending the token is logged and swallowed here, so callers never see
 * an exception from this function.
 */
suspend fun registerFcmToken(app: FynecineApplication) {
        try {
            // 1. Get the current FCM token using Kotlin Coroutines (.await())
            val token = FirebaseMessaging.getInstance().token.await()
            Log.d("FCM_TOKEN", "Current token: $token")

            // 2. Register the token through the auth repository
            app.authRepository.registerFcmToken(token)

        } catch (e: Exception) {
            // Log the error if the token couldn't be retrieved or sent
            Log.e("FCM_ERROR", "Error registering FCM token", e)
        }
    }
