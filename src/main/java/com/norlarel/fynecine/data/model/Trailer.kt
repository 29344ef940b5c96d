/*
 * Carries a trailer's key, url and embed strings, each of which may be null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Trailer(
    val key: String?,
    val url: String?,
    val embed: String?
) : Serializable
