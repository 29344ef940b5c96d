/*
 * Immutable snapshot of the account screen: loading and refresh flags, signed-in user, error and
 * success messages, coupon result, and linked devices.
 */
package com.norlarel.fynecine.ui.account

import com.norlarel.fynecine.data.model.DeviceItem
import com.norlarel.fynecine.data.model.UserMe

/**
 * Every field is a defaulted val, so AccountUiState() means an idle, empty screen and updates are
 * made with copy().
 */
data class AccountUiState(
    val isLoading: Boolean = false,
    val user: UserMe? = null,
    val error: String? = null,
    val isSuccess: Boolean = false,
    val couponSuccess: Boolean = false,
    val successMessage: String? = null,
    val isMain: Boolean = false,
    val devices: List<DeviceItem> = emptyList(),
    val isRefreshingDevices: Boolean = false,
    val isSecurityMode: Boolean = false
)
