/*
 * Wraps a resource flow so that collectors receive only Success values; each collection runs
 * upstream once through a filtering collector.
 */
package com.norlarel.fynecine.ui.player

import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFlow(private val upstream: Flow<Resource<String?>>) :
    Flow<Resource.Success<String?>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<String?>>) {
        upstream.collect(SuccessFlowCollector(collector))
    }
}
