/*
 * A category identified by its name and slug, with an optional id.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

data class ContentCategory(
    val id: Int? = null,
    val name: String,
    val slug: String
) : Serializable
