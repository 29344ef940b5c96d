/*
 * Holds one movie's details as decoded from JSON by a Moshi adapter, with snake_case keys mapped
 * through @Json names. It is Serializable so it can be passed through Java serialization. The
 * display helpers turn the loosely typed year, runtime and rating values into strings, and turn
 * poster and backdrop paths into full image URLs.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Movie(
    val id: Int,
    @Json(name = "tmdb_id") val tmdbId: String?,
    val title: String,
    val slug: String,
    val year: Any?,
    val runtime: Any?,
    val rating: Any?,
    @Json(name = "age_rating") val ageRating: String? = null,
    val overview: String?,
    val poster: String?,
    val backdrop: String?,
    val trailer: Trailer?,
    val genres: List<Genre>?,
    val cast: List<CastMember>?,
    @Json(name = "play_links") val playLinks: List<PlayLink>?,
    @Json(name = "download_links") val downloadLinks: List<DownloadLink>?,
    val related: List<ContentSummary>?,
    @Json(name = "tag_text") val tagText: String? = null
) : Serializable {
    /**
     * A null rating becomes an empty string; a JSON number decoded into Any? arrives as a Double,
     * so 8 shows as "8.0".
     */
    fun getDisplayRating(): String = rating?.toString() ?: ""
    fun getDisplayYear(): String = year.formatAnyToNumberString()
    fun getDisplayRuntime(): String = runtime.formatAnyToNumberString()
    fun getPosterUrl(): String? = poster?.let { if (it.startsWith("http")) it else "https://image.tmdb.org/t/p/w500$it" }
    /**
     * This builds the URL the same way as the poster, but with the "original" size segment instead
     * of w500.
     */
    fun getBackdropUrl(): String? = backdrop?.let { if (it.startsWith("http")) it else "https://image.tmdb.org/t/p/original$it" }
}
