/*
 * A named group of avatar strings, which is empty by default.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

data class AvatarCategory(
    val name: String,
    val avatars: List<String> = emptyList()
) : Serializable
