/*
 * Immutable state holding a loading flag, optional error text and success flag, defaulting to
 * idle.
 */
package com.norlarel.fynecine.ui.auth

data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSuccess: Boolean = false
)
