/*
 * Handles push messages. A new token is sent to the server from a background coroutine. Each
 * incoming message builds a notification on one channel, and tapping it opens MainActivity with
 * the message's action_type and action_value as extras. Notification ids come from the clock, so
 * separate messages stack instead of replacing each other.
 */
package com.norlarel.fynecine.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.MainActivity
import com.norlarel.fynecine.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Push messages: a new token goes to the server; a message shows a notification whose tap opens
 * MainActivity with the message's action_type and action_value.
 */
class FynecineMessagingService : FirebaseMessagingService() {
    /**
     * The SupervisorJob keeps one failed token upload from cancelling later ones, and the IO
     * dispatcher keeps network work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A failure is only logged. The token is not retried here, so it reaches the server only if a
     * later call succeeds.
     */
    override fun onNewToken(token: String) {
        scope.launch {
            try {
                (application as FynecineApplication).authRepository.registerFcmToken(token)
            } catch (e: Exception) {
                Log.e("FCM_ERROR", "Error registering FCM token", e)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The millisecond clock is cut to an Int and serves as both the notification id and the
        // PendingIntent request code. Two messages in the same millisecond share an id, and the
        // second replaces the first.
        val id = System.currentTimeMillis().toInt()
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top and delivers this
            // intent to it, instead of starting a new instance.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // A key missing from the data map puts a null extra.
            putExtra("action_type", message.data["action_type"])
            putExtra("action_value", message.data["action_value"])
        }
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. UPDATE_CURRENT
        // replaces the extras if a request code repeats.
        val tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Creating a channel that already exists does not reset the user's settings for it, so
        // this runs on every message.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Notificações").build()
        )
        // The title falls back from the notification payload, to the data title, to the app name.
        // The text falls back from the notification body to the data content, and may end up null.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.notification?.title ?: message.data["title"] ?: getString(R.string.app_name))
            .setContentText(message.notification?.body ?: message.data["content"])
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        // Posting with a new id adds a notification, while posting with a repeated id replaces the
        // earlier one.
        getSystemService(NotificationManager::class.java).notify(id, notification)
    }

    private companion object {
        /**
         * The one channel id that every push notification uses.
         */
        const val CHANNEL_ID = "push_channel"
    }
}
