/*
 * Turns a preferences stream into a stream of settings objects by collecting the upstream and
 * letting a SettingsFlowCollector convert each snapshot.
 */
package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.SettingsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that captures the SettingsResponse.
 */
class SettingsFlow(
    private val upstream: Flow<androidx.datastore.preferences.core.Preferences>,
    private val sessionManager: SessionManager
) : Flow<SettingsResponse> {
    override suspend fun collect(collector: FlowCollector<SettingsResponse>) {
        // Each collect call builds a fresh collector and its own upstream collection.
        upstream.collect(SettingsFlowCollector(collector, sessionManager))
    }
}
