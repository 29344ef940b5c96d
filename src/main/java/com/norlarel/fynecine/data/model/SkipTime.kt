/*
 * A serializable Moshi model that holds a start and end integer read from the JSON keys start and
 * end.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SkipTime(
    @Json(name = "start") val start: Int,
    @Json(name = "end") val end: Int
) : Serializable
