/*
 * Passes only Resource.Success values, of any payload type, to the wrapped collector and drops all
 * others.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class SuccessOnlyCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is Resource.Success<*>) collector.emit(value)
    }
}
