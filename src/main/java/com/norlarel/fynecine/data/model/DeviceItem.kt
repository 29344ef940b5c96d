/*
 * Holds one device record decoded by Moshi, mapping snake_case JSON keys onto properties; only
 * ipAddress, createdAt and deviceUuid may be null, and it implements java.io.Serializable.
 */
package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DeviceItem(
    val id: Int,
    @Json(name = "is_current") val isCurrent: Boolean,
    @Json(name = "device_name") val deviceName: String,
    @Json(name = "device_type") val deviceType: String,
    val location: String,
    @Json(name = "ip_address") val ipAddress: String?,
    @Json(name = "last_active") val lastActive: String,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "device_uuid") val deviceUuid: String?
) : Serializable
