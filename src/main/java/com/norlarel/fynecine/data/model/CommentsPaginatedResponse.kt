/*
 * One page of comments with its current and last page numbers. Every field is nullable.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class CommentsPaginatedResponse(
    val data: List<Comment>? = null,
    @Json(name = "current_page") val currentPage: Int? = null,
    @Json(name = "last_page") val lastPage: Int? = null
) : Serializable
