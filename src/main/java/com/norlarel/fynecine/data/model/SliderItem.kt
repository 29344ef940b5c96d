/*
 * Holds one slider entry as read from JSON and derives display-ready values from it. The title
 * falls back to name, rating and year become text, and relative image paths become full image
 * URLs.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SliderItem(
    val id: Int,
    val slug: String?,
    val type: String,
    val title: String?,
    val name: String?,
    val rating: Any?,
    val year: Any?,

    @Json(name = "age_rating")
    val ageRating: String? = null,

    val poster: String?,
    val backdrop: String?
) : Serializable {

    /**
     * Uses title first, then name, then an empty string when both are null.
     */
    val displayTitle: String
        get() = title ?: name ?: ""

    val displayRating: String
        get() = rating?.toString() ?: ""

    val displayYear: String
        get() = formatAnyToNumberString(year)

    /**
     * A value starting with http is kept as it is. A path such as "/abc.jpg" becomes the
     * original-size URL ending in /abc.jpg. The poster below works the same way with w500.
     */
    val backdropUrl: String?
        get() = if (backdrop != null) {
            if (backdrop.startsWith("http")) backdrop else "https://image.tmdb.org/t/p/original$backdrop"
        } else null

    val posterUrl: String?
        get() = if (poster != null) {
            if (poster.startsWith("http")) poster else "https://image.tmdb.org/t/p/w500$poster"
        } else null
}
