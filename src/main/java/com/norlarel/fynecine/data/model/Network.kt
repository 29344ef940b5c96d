/*
 * Network record with required id, name and slug, plus an optional image URL read from image_url.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Network(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "image_url")
    val imageUrl: String?
) : Serializable
