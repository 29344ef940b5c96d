/*
 * Maps each preferences snapshot to one Boolean plan flag and forwards it downstream, one value
 * per snapshot.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] maps the [androidx.datastore.preferences.core.Preferences] to a [Boolean].
 */
class HasPlanFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val sessionManager: SessionManager
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // A missing HAS_PLAN key yields false, so downstream reports no plan until the key is
        // stored.
        collector.emit(value[sessionManager.HAS_PLAN] ?: false)
    }
}
