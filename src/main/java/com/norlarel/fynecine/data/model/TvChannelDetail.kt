/*
 * Describes one TV channel as read from JSON through Moshi; id, name and slug are required, while
 * image, categories and play links may be null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TvChannelDetail(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "image_url") val imageUrl: String?,
    val categories: List<TvCategory>?,
    @Json(name = "play_links") val playLinks: List<PlayLink>?
) : Serializable
