/*
 * Holds one download entry decoded by Moshi; only name is required, and download_sub maps to
 * downloadSub.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DownloadLink(
    val id: Int?,
    val name: String,
    val url: String?,
    val quality: String?,
    val size: String?,
    val type: String?,
    @Json(name = "download_sub") val downloadSub: String?
) : Serializable
