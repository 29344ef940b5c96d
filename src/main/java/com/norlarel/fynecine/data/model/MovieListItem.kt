/*
 * Holds one movie entry from a list response and turns its raw fields into text ready for display.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class MovieListItem(
    val id: Int,
    val title: String,
    val slug: String,
    @Json(name = "release_year") val releaseYear: Any?,
    val rating: Any?,
    @Json(name = "poster_path") val posterPath: String?,
    @Json(name = "backdrop_path") val backdropPath: String?,
    val genres: List<Genre>?,
    @Json(name = "tag_text") val tagText: String? = null
) : Serializable {

    /**
     * A null rating gives an empty string; a numeric rating held as a Double, e.g. 8.0, shows as
     * "8.0".
     */
    fun getDisplayRating(): String = rating?.toString() ?: ""

    fun getDisplayYear(): String = formatAnyToNumberString(releaseYear)

    /**
     * A path starting with "http" is already a full URL and is returned unchanged; any other
     * non-null path, e.g. "/abc.jpg", is appended to the fixed w500 image base; null gives null.
     */
    fun getPosterUrl(): String? {
        if (posterPath != null) {
            if (posterPath.startsWith("http")) return posterPath
            return "https://image.tmdb.org/t/p/w500$posterPath"
        }
        return null
    }
}
