/*
 * Carries a required url plus optional headers and cookies, and is decoded by a generated Moshi
 * adapter.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PlayUrlResponse(
    val url: String,
    val headers: LinkHeaders? = null,
    val cookies: String? = null
):Serializable
