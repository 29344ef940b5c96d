/*
 * Holds one event with its teams, image, times, status and play links as read from JSON, mapping
 * snake_case keys through @Json.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class EventDetail(
    val id: Int,
    val title: String,
    @Json(name = "home_team") val homeTeam: String?,
    @Json(name = "away_team") val awayTeam: String?,
    @Json(name = "image_url") val imageUrl: String?,
    val description: String?,
    @Json(name = "start_time") val startTime: String?,
    @Json(name = "end_time") val endTime: String?,
    @Json(name = "display_time") val displayTime: String?,
    val status: String?,
    @Json(name = "play_links") val playLinks: List<PlayLink>?
) : Serializable {
    /**
     * Only display_time is used, with an empty string when it is absent, and startTime is not
     * consulted.
     */
    fun getDisplayStartTime(): String = displayTime ?: ""
}
