package com.norlarel.fynecine.data.model

import java.io.Serializable

data class Genre(
    val id: Int? = null,
    val name: String,
    val slug: String
) : Serializable
