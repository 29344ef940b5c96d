package com.norlarel.fynecine.data.model

import java.io.Serializable

data class GenreInfo(
    val id: Int? = null,
    val name: String,
    val slug: String? = null
) : Serializable
