/*
 * Closed set of request states: idle, in progress, success with a message, or error with a message
 * and optional numeric code.
 */
package com.norlarel.fynecine.ui.support

sealed class SupportUiState {
    object Idle : SupportUiState()
    object Loading : SupportUiState()
    data class Success(val message: String) : SupportUiState()
    data class Error(val message: String, val errorCode: Int? = null) : SupportUiState()
}
