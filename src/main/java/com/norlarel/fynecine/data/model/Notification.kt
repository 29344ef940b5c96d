/*
 * Represents one notification with id, title, content, read flag and an optional image, action
 * type, action value and created_at string, mapped from snake_case JSON keys.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Notification(
    val id: Int,
    val title: String,
    val content: String,
    @Json(name = "image_url") val imageUrl: String?,
    @Json(name = "action_type") val actionType: String?,
    @Json(name = "action_value") val actionValue: String?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "is_read") val isRead: Boolean
) : Serializable
