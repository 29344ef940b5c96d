/*
 * Wraps a downstream collector so that only the Success values of a Resource flow reach it.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the Resource.Success items, unchanged.
internal class SuccessFilterCollector<T>(
    private val downstream: FlowCollector<Resource<T>>
) : FlowCollector<Resource<T>> {
    override suspend fun emit(value: Resource<T>) {
        // Any other Resource case is dropped and nothing is emitted for it.
        if (value is Resource.Success) downstream.emit(value)
    }
}
