/*
 * Request body carrying a content submission's type, title and year, all as strings.
 */
package com.norlarel.fynecine.data.model

data class SubmitContentRequest(
    val type: String,
    val title: String,
    val year: String
)
