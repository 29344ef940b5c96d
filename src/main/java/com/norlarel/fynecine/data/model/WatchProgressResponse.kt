/*
 * Holds a progress record read from JSON. It adds an id, a progress_percent float, an updated_at
 * string and optional nested content to the request's content, progress and episode fields.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Unlike the request, no property here has a default; only the season, episode and series ids and
 * content are nullable.
 */
@JsonClass(generateAdapter = true)
data class WatchProgressResponse(
    @Json(name = "id") val id: Int,
    @Json(name = "content_id") val contentId: String,
    @Json(name = "content_type") val contentType: String,
    @Json(name = "progress") val progress: Long,
    @Json(name = "duration") val duration: Long,
    @Json(name = "season_id") val seasonId: Int?,
    @Json(name = "episode_id") val episodeId: Int?,
    @Json(name = "series_id") val seriesId: Int?,
    @Json(name = "progress_percent") val progressPercent: Float,
    @Json(name = "updated_at") val updatedAt: String,
    @Json(name = "content") val content: WatchProgressContent?
) : Serializable
