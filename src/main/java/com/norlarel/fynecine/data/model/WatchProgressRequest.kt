/*
 * Carries a content id and type, progress and duration values and six optional ids as a
 * java.io.Serializable data class that Moshi maps to snake_case JSON keys.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Only the first four properties are required; the other six default to null, and the generated
 * adapter relies on those defaults when keys are missing.
 */
@JsonClass(generateAdapter = true)
data class WatchProgressRequest(
    @Json(name = "content_id") val contentId: String,
    @Json(name = "content_type") val contentType: String,
    @Json(name = "progress") val progress: Long,
    @Json(name = "duration") val duration: Long,
    @Json(name = "season_id") val seasonId: Int? = null,
    @Json(name = "series_id") val seriesId: Int? = null,
    @Json(name = "episode_id") val episodeId: Int? = null,
    @Json(name = "link_id") val linkId: String? = null,
    @Json(name = "link_type") val linkType: String? = null,
    @Json(name = "guest_id") val guestId: String? = null
) : Serializable
