/*
 * One cast entry whose photo URL is worked out from its profile path.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class CastMember(
    val id: Int? = null,
    val name: String,
    val character: String? = null,
    @Json(name = "profile_path") val profilePath: String? = null
) : Serializable {
    /**
     * A value that already starts with http passes through, a path such as /a.jpg gets the TMDB
     * w300 image base put before it, and null stays null.
     */
    val photoUrl: String? get() = profilePath?.let { if (it.startsWith("http")) it else "https://image.tmdb.org/t/p/w300$it" }
}
