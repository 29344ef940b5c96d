/*
 * Immutable snapshot of reset progress; defaults start at IDLE, not loading, with no error and
 * empty inputs.
 */
package com.norlarel.fynecine.ui.auth

data class ResetUiState(
	val step: ResetStep = ResetStep.IDLE,
	val isLoading: Boolean = false,
	val error: String? = null,
	val email: String = "",
	val code: String = ""
)
