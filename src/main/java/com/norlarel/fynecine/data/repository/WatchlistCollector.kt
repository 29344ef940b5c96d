/*
 * Wraps a flow collector of watchlist resources and hands each emission straight to it.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.WatchlistItem
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Repassa cada valor da watchlist ao collector do flow.
 */
internal class WatchlistCollector(
    private val collector: FlowCollector<Resource<List<WatchlistItem>>>
) : FlowCollector<Resource<List<WatchlistItem>>> {

    /**
     * Suspends until the wrapped collector finishes, so every value arrives unchanged and in
     * emission order.
     */
    override suspend fun emit(value: Resource<List<WatchlistItem>>) {
        collector.emit(value)
    }
}
