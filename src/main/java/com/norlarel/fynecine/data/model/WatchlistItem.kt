/*
 * Holds one watchlist entry; list_id and type must be present, while added_at and the nested
 * content may be null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WatchlistItem(
    @Json(name = "list_id") val listId: Int,
    val type: String,
    @Json(name = "added_at") val addedAt: String?,
    val content: WatchlistContent?
) : Serializable
