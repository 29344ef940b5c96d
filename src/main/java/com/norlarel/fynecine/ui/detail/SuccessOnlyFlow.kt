package com.norlarel.fynecine.ui.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Wraps a Flow to only emit Success values, filtering out every other value */
internal class SuccessOnlyFlow(private val flow: Flow<*>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Every collect call re-collects the wrapped flow, passing values through the Success
        // filter.
        flow.collect(SuccessOnlyCollector(collector))
    }
}
