package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

/** Raw search API envelope: { query, data }. */
@JsonClass(generateAdapter = true)
data class SearchResponse(
    val query: String?,
    val data: List<ContentSummary>,
) : Serializable
