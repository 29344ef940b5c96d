/*
 * Forwards only Success resources downstream and silently drops every other kind, so errors never
 * reach the collector.
 */
package com.norlarel.fynecine.ui.player

import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFlowCollector(private val downstream: FlowCollector<Resource.Success<String?>>) :
    FlowCollector<Resource<String?>> {
    override suspend fun emit(value: Resource<String?>) {
        if (value is Resource.Success) {
            downstream.emit(value)
        }
    }
}
