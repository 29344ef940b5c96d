package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.FlowCollector

// Repassa cada recurso da lista de canais ao coletor do flow externo.
private class ChannelsCollector(
    private val flow: FlowCollector<Resource<LaravelPaginatedResponse<TvChannel>>>
) : FlowCollector<Resource<LaravelPaginatedResponse<TvChannel>>> {
    /**
     * Forwards every value unchanged, suspending until the outer collector has taken it, so order
     * is kept.
     */
    override suspend fun emit(value: Resource<LaravelPaginatedResponse<TvChannel>>) = flow.emit(value)
}
