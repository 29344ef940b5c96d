/*
 * Holds one plan feature's name and whether the plan includes it.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PlanFeature(
    val name: String,
    val included: Boolean
) : Serializable
