package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.utils.Resource

import kotlinx.coroutines.flow.FlowCollector

// Repassa cada recurso da página de categoria ao coletor do flow externo.
private class CategoryPageCollector(
    private val flow: FlowCollector<Resource<HomeResponse>>
) : FlowCollector<Resource<HomeResponse>> {
    /**
     * Each value goes straight through to the outer collector, so it sees emits in the same order
     * and suspends them the same way.
     */
    override suspend fun emit(value: Resource<HomeResponse>) = flow.emit(value)
}
