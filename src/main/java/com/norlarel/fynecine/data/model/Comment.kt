/*
 * Maps one comment from snake_case JSON keys. Only id and body are required; author fields,
 * creation time and approval are nullable and default to null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class Comment(
    val id: Int,
    val body: String,
    @Json(name = "profile_id") val profileId: Int? = null,
    @Json(name = "profile_name") val profileName: String? = null,
    @Json(name = "profile_avatar") val profileAvatar: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    val approved: Boolean? = null
) : Serializable
