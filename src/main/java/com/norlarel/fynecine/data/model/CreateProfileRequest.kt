/*
 * Request body for creating a profile, read and written through Moshi's generated adapter, with
 * is_kids mapped to isKids.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CreateProfileRequest(
    val name: String,
    @Json(name = "is_kids") val isKids: Boolean? = false,
    val pin: String? = null,
    val avatar: String? = null
) : Serializable
