package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that captures the GUEST_ID.
 */
class GuestIdFlow(
    private val upstream: Flow<androidx.datastore.preferences.core.Preferences>,
    private val sessionManager: SessionManager
) : Flow<String> {
    /**
     * Each collect wraps the collector anew and emits one String per upstream Preferences
     * emission.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(GuestIdFlowCollector(collector, sessionManager))
    }
}
