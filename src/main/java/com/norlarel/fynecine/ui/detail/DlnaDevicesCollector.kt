/*
 * Forwards each emitted list of DLNA devices into the view model's device state, replacing the
 * previous list.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.cast.DlnaDevice
import kotlinx.coroutines.flow.FlowCollector

internal class DlnaDevicesCollector(private val model: DetailViewModel) : FlowCollector<List<DlnaDevice>> {
                override suspend fun emit(value: List<DlnaDevice>) {
                    model._dlnaDevices.value = value
                }
            }
