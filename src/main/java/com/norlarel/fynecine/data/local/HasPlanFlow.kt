package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that captures if the user has a plan (read from HAS_PLAN).
 */
class HasPlanFlow(
    private val upstream: Flow<androidx.datastore.preferences.core.Preferences>,
    private val sessionManager: SessionManager
) : Flow<Boolean> {
    /**
     * Emits one Boolean per upstream emission, with repeated values not filtered out.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(HasPlanFlowCollector(collector, sessionManager))
    }
}
