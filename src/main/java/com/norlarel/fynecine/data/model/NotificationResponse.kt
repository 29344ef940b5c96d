/*
 * A list of notifications together with the count still unread. Both are required.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class NotificationResponse(
    val notifications: List<Notification>,
    @Json(name = "unread_count") val unreadCount: Int
) : Serializable
