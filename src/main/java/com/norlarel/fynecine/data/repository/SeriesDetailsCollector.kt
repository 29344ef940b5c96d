/*
 * A private collector, visible only inside this file, that passes series detail results straight
 * to the collector it wraps.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every value unchanged to the wrapped collector.
 */
private class SeriesDetailsCollector(
    private val collector: FlowCollector<Resource<Series>>
) : FlowCollector<Resource<Series>> {
    /**
     * Suspends until the wrapped collector has handled the value, so each emission waits for the
     * one before it.
     */
    override suspend fun emit(value: Resource<Series>) {
        collector.emit(value)
    }
}
