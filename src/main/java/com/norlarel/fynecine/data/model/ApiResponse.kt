/*
 * Wraps a payload of any type, or null, together with an optional message.
 */
package com.norlarel.fynecine.data.model

import java.io.Serializable

data class ApiResponse<T>(
    val data: T? = null,
    val message: String? = null
) : Serializable
