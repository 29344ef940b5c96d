/*
 * Describes one network along with an optional page of content. The page can hold movies, series
 * or data lists of ContentSummary, plus snake_case paging fields; every one of these may be absent
 * and defaults to null.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NetworkResponse(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "image_url")
    val imageUrl: String?,
    val movies: List<ContentSummary>? = null,
    val series: List<ContentSummary>? = null,
    val data: List<ContentSummary>? = null,
    @Json(name = "current_page")
    val currentPage: Int? = null,
    @Json(name = "last_page")
    val lastPage: Int? = null,
    @Json(name = "per_page")
    val perPage: Int? = null,
    val total: Int? = null
) : Serializable
