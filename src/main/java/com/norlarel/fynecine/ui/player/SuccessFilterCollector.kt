/*
 * Passes only Resource.Success values on to the wrapped collector; any other value, null included,
 * is silently dropped.
 */
package com.norlarel.fynecine.ui.player

import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is Resource.Success<*>) {
            downstream.emit(value)
        }
    }
}
