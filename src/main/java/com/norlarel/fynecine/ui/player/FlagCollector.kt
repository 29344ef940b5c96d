/*
 * Writes each emitted boolean into the view model's UI state as the favorite flag, leaving other
 * fields unchanged.
 */
package com.norlarel.fynecine.ui.player

import kotlinx.coroutines.flow.FlowCollector

internal class FlagCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._uiState.value = viewModel._uiState.value.copy(isFavorite = value)
    }
}
