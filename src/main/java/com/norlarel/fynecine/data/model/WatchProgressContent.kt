/*
 * Holds one watch-progress entry as read from or written to JSON: each property maps to the
 * snake_case key in its @Json annotation, and every property is nullable, so absent keys yield
 * null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WatchProgressContent(
    @Json(name = "title") val title: String?,
    @Json(name = "sub_title") val subTitle: String?,
    @Json(name = "backdrop_path") val backdropPath: String?,
    @Json(name = "poster_path") val posterPath: String?,
    @Json(name = "type") val type: String?,
    @Json(name = "label") val label: String?,
    @Json(name = "year") val year: Int?,
    @Json(name = "last_link_id") val lastLinkId: String?,
    @Json(name = "sources") val sources: List<ProgressSource>?,
    @Json(name = "next_episode") val nextEpisode: NextEpisodeInfo?
) : Serializable
