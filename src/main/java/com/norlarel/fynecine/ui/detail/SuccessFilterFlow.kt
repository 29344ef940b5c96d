/*
 * Lazily filters an upstream Resource flow down to its Success values: collecting this flow
 * collects the upstream through SuccessFilterCollector.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessFilterFlow<T>(
    private val upstream: Flow<Resource<T>>
) : Flow<Resource<T>> {
    override suspend fun collect(collector: FlowCollector<Resource<T>>) {
        upstream.collect(SuccessFilterCollector(collector))
    }
}
