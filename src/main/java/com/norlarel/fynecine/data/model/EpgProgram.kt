package com.norlarel.fynecine.data.model

import java.io.Serializable

/**
 * start and duration are in seconds.
 */
data class EpgProgram(
    val id: Int,
    val title: String,
    val start: Int,
    val duration: Int
) : Serializable
