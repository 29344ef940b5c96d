package com.norlarel.fynecine.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * PIX payment response
 */
@JsonClass(generateAdapter = true)
data class PixPaymentResponse(
    @Json(name = "payment_id") val paymentId: Int,
    @Json(name = "checkout_url") val checkoutUrl: String,
    @Json(name = "expires_at") val expiresAt: String
) : Serializable
