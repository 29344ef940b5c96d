/*
 * Carries one required token string as a serializable value object.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

data class AuthResponse(
    val token: String
) : Serializable
