/*
 * Wraps an upstream flow so that every collector receives only its Resource.Success emissions, via
 * SuccessFilterCollector.
 */
package com.norlarel.fynecine.ui.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(SuccessFilterCollector(collector))
    }
}
