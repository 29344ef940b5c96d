/*
 * Turns a preferences flow into a flow of the stored app version, emitting null for any snapshot
 * where APP_VERSION is unset.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to the stored app version.
 */
class AppVersionFlow(
    private val upstream: Flow<Preferences>,
    private val sessionManager: SessionManager
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call runs its own upstream collection; every snapshot yields one emission,
        // even when the version is unchanged.
        upstream.collect(AppVersionFlowCollector(collector, sessionManager))
    }
}
