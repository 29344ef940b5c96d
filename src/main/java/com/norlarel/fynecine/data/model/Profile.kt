/*
 * Models a user profile read from JSON through Moshi, mapping snake_case keys to camelCase
 * properties. isLocked and hasPin default to false when their keys are absent.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Profile(
    val id: Int,
    val name: String,
    val avatar: String?,
    @Json(name = "avatar_url") val avatarUrl: String?,
    @Json(name = "is_main") val isMain: Boolean?,
    @Json(name = "is_kids") val isKids: Boolean?,
    @Json(name = "is_locked") val isLocked: Boolean? = false,
    @Json(name = "has_pin") val hasPin: Boolean? = false,
    val pin: String?
) : Serializable {
    /**
     * Prefers avatarUrl, then avatar, then a generated avatar URL seeded by name. An empty string
     * is not null, so it is returned as is.
     */
    fun getDisplayAvatar(): String {
        return avatarUrl ?: avatar ?: "https://api.dicebear.com/7.x/bottts/svg?seed=$name"
    }
}
