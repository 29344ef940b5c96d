/*
 * Moshi JSON model for one content item that may be a movie, series or sporting event; the API
 * sends some fields under alternative keys, so the computed getters choose the first non-null
 * variant and build display strings and image URLs. It is Serializable, so it can be stored or
 * passed as a whole.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Any-typed year and rating fields keep whatever JSON type arrives; Moshi decodes numbers there as
 * Double.
 */
@JsonClass(generateAdapter = true)
data class ContentSummary(
    val id: Int,
    val slug: String? = null,
    val title: String? = null,
    val name: String? = null,
    val type: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
    val year: Any? = null,
    @Json(name = "release_year") val releaseYear: Any? = null,
    @Json(name = "first_air_year") val firstAirYear: Any? = null,
    val rating: Any? = null,
    @Json(name = "age_rating") val ageRating: String? = null,
    val poster: String? = null,
    @Json(name = "poster_path") val posterPath: String? = null,
    val backdrop: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    val seasons: Int? = null,
    val episodes: Int? = null,
    @Json(name = "home_team") val homeTeam: String? = null,
    @Json(name = "away_team") val awayTeam: String? = null,
    @Json(name = "start_time") val startTime: String? = null,
    @Json(name = "end_time") val endTime: String? = null,
    @Json(name = "display_time") val displayTime: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    val description: String? = null,
    val status: String? = null,
    @Json(name = "home_team_image") val homeTeamImage: String? = null,
    @Json(name = "away_team_image") val awayTeamImage: String? = null,
    @Json(name = "trailer_key") val trailerKey: String? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "is_locked") val isLocked: Boolean? = false,
    @Json(name = "tag_text") val tagText: String? = null
) : Serializable {
    // Priority is type, then contentType; only when both are null does a non-null homeTeam make it
    // "event", otherwise "movie".
    val displayType: String get() = type ?: contentType ?: if (homeTeam != null) "event" else "movie"

    val displayTitle: String get() = title ?: name ?: ""

    // The first non-null of the three year fields goes to formatAnyToNumberString, which
    // normalises number or string input.
    val displayYear: String get() = (year ?: releaseYear ?: firstAirYear).formatAnyToNumberString()

    // A decoded Double prints with a decimal, e.g. 8 becomes "8.0".
    val displayRating: String get() = rating?.toString() ?: ""

    val posterUrl: String? get() {
        val path = poster ?: posterPath
        if (path != null) {
            return if (path.startsWith("http")) path else "https://image.tmdb.org/t/p/w500" + path
        }
        return null
    }

    val backdropUrl: String? get() {
        val path = backdrop ?: backdropPath
        if (path != null) {
            // Same rule as posterUrl, but the "original" size path is used.
            return if (path.startsWith("http")) path else "https://image.tmdb.org/t/p/original" + path
        }
        return null
    }

    val displayStartTime: String get() = displayTime ?: ""
}
