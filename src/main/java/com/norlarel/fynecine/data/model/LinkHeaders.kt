/*
 * Holds optional HTTP header values for a link, with user_agent read as snake_case, and turns the
 * values that are present into a header map keyed by standard header names.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LinkHeaders(
    @Json(name = "user_agent") val userAgent: String? = null,
    val referer: String? = null,
    val origin: String? = null,
    val cookie: String? = null
) : Serializable {
    /**
     * Null fields are left out, so four nulls give an empty map; mutableMapOf keeps insertion
     * order.
     */
    fun toMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        if (userAgent != null) map["User-Agent"] = userAgent
        if (referer != null) map["Referer"] = referer
        if (origin != null) map["Origin"] = origin
        if (cookie != null) map["Cookie"] = cookie
        return map
    }
}
