/*
 * Turns a preferences flow into a flow of the stored plan type, emitting null for any snapshot
 * where PLAN_TYPE is unset.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to the stored plan type.
 */
class PlanTypeFlow(
    private val upstream: Flow<Preferences>,
    private val sessionManager: SessionManager
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call runs its own upstream collection, emitting one plan type value per
        // snapshot.
        upstream.collect(PlanTypeFlowCollector(collector, sessionManager))
    }
}
