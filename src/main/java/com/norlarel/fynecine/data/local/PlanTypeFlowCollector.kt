package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the plan type stored in each received preferences snapshot.
 */
class PlanTypeFlowCollector(
    private val downstream: FlowCollector<String?>,
    private val sessionManager: SessionManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Null means no plan type is stored. Identical values are emitted again for each snapshot.
        downstream.emit(value[sessionManager.PLAN_TYPE])
    }
}
