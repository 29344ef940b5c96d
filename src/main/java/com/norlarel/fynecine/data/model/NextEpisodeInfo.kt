/*
 * Holds one episode's id, episode and season numbers, name, optional backdrop path and optional
 * sources, serializable and mapped from snake_case JSON keys.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NextEpisodeInfo(
    @Json(name = "id") val id: Int,
    @Json(name = "episode_number") val episodeNumber: Int,
    @Json(name = "season_number") val seasonNumber: Int,
    @Json(name = "name") val name: String,
    @Json(name = "backdrop_path") val backdropPath: String?,
    @Json(name = "sources") val sources: List<ProgressSource>?
) : Serializable
