/*
 * Copies each emitted DLNA device list into the view model's UI state, replacing the previous list
 * whole.
 */
package com.norlarel.fynecine.ui.player

import com.norlarel.fynecine.cast.DlnaDevice

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<List<DlnaDevice>> {
    override suspend fun emit(value: List<DlnaDevice>) {
        viewModel._uiState.value = viewModel._uiState.value.copy(dlnaDevices = value)
    }
}
