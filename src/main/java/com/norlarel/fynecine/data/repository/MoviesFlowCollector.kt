/*
 * Wraps a collector of paginated content-summary resources, exposing the same collector type while
 * passing each value straight through.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class MoviesFlowCollector(private val flow: FlowCollector<Resource<LaravelPaginatedResponse<ContentSummary>>>) : FlowCollector<Resource<LaravelPaginatedResponse<ContentSummary>>> {
    override suspend fun emit(value: Resource<LaravelPaginatedResponse<ContentSummary>>) { 
        // Suspends until the wrapped collector has handled the value, and its exceptions reach the
        // caller.
        flow.emit(value)
    }
}
