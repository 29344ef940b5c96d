/*
 * Holds a message and an optional posted comment, read and written as JSON by Moshi.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PostCommentResponse(
    val message: String,
    val comment: Comment?
) : Serializable
