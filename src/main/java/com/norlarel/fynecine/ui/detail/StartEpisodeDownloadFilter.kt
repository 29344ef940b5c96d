package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the successful results of the upstream flow.
private class StartEpisodeDownloadFilter(
    private val upstream: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Loading and Error values are dropped silently, so a collector never sees a failure.
        upstream.collect { value ->
            if (value is Resource.Success<*>) {
                collector.emit(value)
            }
        }
    }
}
