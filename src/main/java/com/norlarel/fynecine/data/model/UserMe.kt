/*
 * User account, plan and feature data mapped to snake_case JSON keys, and Serializable for Java
 * serialization.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Only planStatus and maxProfiles have defaults, so only a missing key yields "none" or 2; an
 * explicit JSON null stays null.
 */
@JsonClass(generateAdapter = true)
data class UserMe(
    val id: Int,
    val name: String,
    val username: String,
    val email: String,
    @Json(name = "is_admin") val isAdmin: Boolean?,
    @Json(name = "plan_type") val planType: String?,
    @Json(name = "plan_expires_at") val planExpiresAt: String?,
    @Json(name = "has_plan") val hasPlan: Boolean?,
    @Json(name = "plan_status") val planStatus: String? = "none",
    @Json(name = "max_profiles") val maxProfiles: Int? = 2,
    val features: List<String>?,
) : Serializable
