/*
 * Holds one playable link as a Moshi-generated data class, where @Json names map snake_case keys
 * to properties. It implements Serializable so instances can travel as Java-serialized values.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The five trailing properties default to null, so their keys may be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class PlayLink(
    val id: Any?, // Any JSON value, may be null
    val name: String,
    val url: String?,
    val type: String?,
    val quality: String?,
    @Json(name = "player_sub") val playerSub: String?,
    @Json(name = "skip_intro_start") val skipIntroStart: Int? = null,
    @Json(name = "skip_intro_end") val skipIntroEnd: Int? = null,
    @Json(name = "skip_ending_start") val skipEndingStart: Int? = null,
    @Json(name = "skip_ending_end") val skipEndingEnd: Int? = null,
    val headers: LinkHeaders? = null
) : Serializable {

    // Whether the url points to a directly playable link
    val isDirect: Boolean
        get() = url.isDirectLink()
}
