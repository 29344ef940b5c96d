/*
 * Turns a preferences flow into a flow of the stored app name, emitting null for any snapshot
 * where APP_NAME is unset.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to the stored app name.
 */
class AppNameFlow(
    private val upstream: Flow<Preferences>,
    private val sessionManager: SessionManager
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call runs its own upstream collection, passing every snapshot through the
        // mapping collector.
        upstream.collect(AppNameFlowCollector(collector, sessionManager))
    }
}
