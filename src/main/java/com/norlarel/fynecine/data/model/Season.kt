/*
 * A season with its number and an optional episode list, read from the JSON key season_number.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Season(
    val id: Int,
    @Json(name = "season_number") val seasonNumber: Int,
    val episodes: List<Episode>?
) : Serializable
