/*
 * Describes a home screen section for Moshi: id, title and type are required, and the JSON key
 * content_type fills the nullable contentType.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomeSectionInfo(
    val id: Int,
    val title: String,
    val type: String,
    @Json(name = "content_type")
    val contentType: String?
) : Serializable
