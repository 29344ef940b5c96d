/*
 * Holds optional profile fields, each defaulting to null so any subset can be set; isKids uses the
 * JSON key is_kids.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class UpdateProfileRequest(
    val name: String? = null,
    @Json(name = "is_kids") val isKids: Boolean? = null,
    val pin: String? = null,
    val avatar: String? = null
) : Serializable
