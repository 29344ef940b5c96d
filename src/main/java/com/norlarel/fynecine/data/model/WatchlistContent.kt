/*
 * Describes a watchlist title with display helpers: the displayed title falls back to name, then
 * to an empty string.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WatchlistContent(
    val id: Int,
    val title: String?,
    val name: String?,
    val slug: String?,
    @Json(name = "poster_path") val posterPath: String?
) : Serializable {
    fun getDisplayTitle(): String {
        return title ?: name ?: ""
    }

    fun getPosterUrl(): String? {
        return posterPath?.let {
            // Paths starting with http pass through unchanged; any other path gets the w500 image
            // base prepended.
            if (it.startsWith("http")) it else "https://image.tmdb.org/t/p/w500$it"
        }
    }
}
