/*
 * Describes a TV channel with a required id, name and slug, a nullable image URL and an optional
 * category list that defaults to null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TvChannel(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "image_url") val imageUrl: String?,
    val categories: List<TvCategory>? = null
) : Serializable
