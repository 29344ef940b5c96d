/*
 * Describes a TV category with a required id, name and slug, plus a channel count that defaults to
 * null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TvCategory(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "channels_count") val channelsCount: Int? = null
) : Serializable
