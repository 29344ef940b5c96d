/*
 * Sealed hierarchy of the three settings screen states: loading, loaded settings, or an error
 * message.
 */
package com.norlarel.fynecine.ui.settings

import com.norlarel.fynecine.data.model.SettingsResponse

sealed class SettingsUiState {
    object Loading : SettingsUiState()
    data class Success(val settings: SettingsResponse) : SettingsUiState()
    data class Error(val message: String) : SettingsUiState()
}
