package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Plan model for API responses
 */
@JsonClass(generateAdapter = true)
data class Plan(
    val id: Int,
    val name: String,
    @Json(name = "plan_type") val planType: String,
    @Json(name = "plan_category") val planCategory: String? = null,
    val price: String,
    @Json(name = "original_price") val originalPrice: String? = null,
    @Json(name = "discount_percentage") val discountPercentage: Int? = 0,
    @Json(name = "duration_days") val durationDays: Int,
    val features: List<PlanFeature>
) : Serializable
