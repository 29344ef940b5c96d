/*
 * Holds a DLNA device's name and location, plus optional details that default to null.
 */
package com.norlarel.fynecine.cast

data class DlnaDevice(
    val name: String,
    val location: String,
    val controlUrl: String? = null,
    val serviceType: String? = null,
    val deviceType: String? = null,
    val manufacturer: String? = null
)
