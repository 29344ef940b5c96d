/*
 * An internal wrapper that lets a collector typed for any supertype of the series page Resource
 * receive those values. The in-projection on downstream is what allows the wider type.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.PaginatedResponse
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every value to downstream unchanged and in order, with no filtering or buffering.
 */
internal class SeriesListCollector(
    private val downstream: FlowCollector<in Resource<PaginatedResponse<ContentSummary>>>,
) : FlowCollector<Resource<PaginatedResponse<ContentSummary>>> {
    /**
     * Suspends until downstream has handled the value, so the speed of emission follows the
     * downstream collector.
     */
    override suspend fun emit(value: Resource<PaginatedResponse<ContentSummary>>) {
        downstream.emit(value)
    }
}
