/*
 * Models a watch-progress list payload: a required list of entries under "data" plus a "total"
 * count.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WatchProgressListResponse(
    @Json(name = "data") val data: List<WatchProgressResponse>,
    @Json(name = "total") val total: Int
) : Serializable
