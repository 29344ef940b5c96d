/*
 * Response body of a redeem call; all four fields are required and non-null, and two are mapped
 * from snake_case keys.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RedeemResponse(
    val message: String,
    @Json(name = "plan_type") val planType: String,
    @Json(name = "expires_at") val expiresAt: String,
    val features: List<PlanFeature>,
) : Serializable
