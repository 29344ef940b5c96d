/*
 * Holds the reply to a watchlist toggle: a required in_list flag, plus an optional list_id and
 * message.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ToggleWatchlistResponse(
    @Json(name = "in_list") val inList: Boolean,
    @Json(name = "list_id") val listId: Int?,
    val message: String?
) : Serializable
