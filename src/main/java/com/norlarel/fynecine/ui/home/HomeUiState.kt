package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.HomeResponse

/**
 * UI state for the Home screen.
 */
sealed class HomeUiState {
    object Loading : HomeUiState()
    data class Success(val data: HomeResponse) : HomeUiState()
    /**
     * Error carries only a message string, not the underlying exception.
     */
    data class Error(val message: String) : HomeUiState()
}
