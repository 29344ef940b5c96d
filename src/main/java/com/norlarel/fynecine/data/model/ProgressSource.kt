/*
 * Holds one playable source with its Moshi key mappings; id, name and type are required, and the
 * two skip times default to null when absent.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProgressSource(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "url") val url: String?,
    @Json(name = "type") val type: String,
    @Json(name = "quality") val quality: String?,
    @Json(name = "player_sub") val playerSub: String?,
    @Json(name = "skip_intro") val skipIntro: SkipTime? = null,
    @Json(name = "skip_ending") val skipEnding: SkipTime? = null,
) : Serializable
