/*
 * Holds one series as a Serializable data class whose JSON keys are mapped by @Json, and derives
 * display text and absolute image URLs from the raw fields. year, lastYear and rating are Any?, so
 * they accept any JSON value type.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Series(
    val id: Int,
    @Json(name = "tmdb_id") val tmdbId: String?,
    val name: String,
    val slug: String,
    val year: Any?,
    @Json(name = "last_year") val lastYear: Any?,
    val rating: Any?,
    @Json(name = "age_rating") val ageRating: String? = null,
    val overview: String?,
    val poster: String?,
    val backdrop: String?,
    val trailer: Trailer?,
    val genres: List<Genre>?,
    val cast: List<CastMember>?,
    val seasons: List<Season>?,
    val related: List<ContentSummary>?,
    @Json(name = "tag_text") val tagText: String? = null
) : Serializable {
    /**
     * A null rating yields an empty string rather than null.
     */
    val displayRating: String
        get() = rating?.toString() ?: ""

    val displayYear: String
        get() = formatAnyToNumberString(year)

    val posterUrl: String?
        get() = when {
            // A path not starting with "http", such as "/x.jpg", gets the TMDB w500 prefix; a full
            // URL is returned unchanged.
            poster != null && !poster.startsWith("http") -> "https://image.tmdb.org/t/p/w500$poster"
            poster != null -> poster
            else -> null
        }

    val backdropUrl: String?
        get() = when {
            backdrop != null && !backdrop.startsWith("http") -> "https://image.tmdb.org/t/p/original$backdrop"
            backdrop != null -> backdrop
            else -> null
        }
}
