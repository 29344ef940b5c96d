/*
 * Holds one episode as read from JSON, with snake_case keys mapped through @Json, and derives a
 * still image URL and a display duration from the raw fields.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Episode(
    val id: Int,
    @Json(name = "episode_number") val episodeNumber: Int,
    @Json(name = "season_number") val seasonNumber: Int? = null,
    val name: String,
    val overview: String?,
    val duration: Any?,
    val still: String?,
    val embed: String?,
    val links: List<PlayLink>?,
    @Json(name = "download_links") val downloadLinks: List<DownloadLink>?
) : Serializable {
    /**
     * A still that already starts with http is kept as is, any other non-null value is treated as
     * a path and gets the w300 image base prefixed, and null stays null.
     */
    fun getStillUrl(): String? = if (still?.startsWith("http") == true) {
        still
    } else {
        still?.let { "https://image.tmdb.org/t/p/w300$it" }
    }

    fun getDisplayDuration(): String = formatAnyToNumberString(duration)
}
