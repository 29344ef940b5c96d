package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the app name stored in each received preferences snapshot.
 */
class AppNameFlowCollector(
    private val downstream: FlowCollector<String?>,
    private val sessionManager: SessionManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Emits null when the key is absent. Unchanged names are emitted again for every snapshot.
        downstream.emit(value[sessionManager.APP_NAME])
    }
}
