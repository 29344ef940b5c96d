package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A home screen section. [contentType] is read from the "content_type" JSON field,
 * while [type] reflects the literal "type" field.
 */
@JsonClass(generateAdapter = true)
data class HomeSection(
    val id: Int? = null,
    val title: String,
    val type: String,
    @Json(name = "content_type")
    val contentType: String,
    val slug: String?,
    val items: List<ContentSummary>?
) : Serializable
