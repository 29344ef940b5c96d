/*
 * Forwards every emitted channel-detail resource unchanged to the wrapped downstream collector,
 * adding no buffering, filtering or state of its own.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.TvChannelDetail
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class TvChannelDetailCollector(
    private val downstream: FlowCollector<Resource<TvChannelDetail>>,
) : FlowCollector<Resource<TvChannelDetail>> {
    override suspend fun emit(value: Resource<TvChannelDetail>) = downstream.emit(value)
}
