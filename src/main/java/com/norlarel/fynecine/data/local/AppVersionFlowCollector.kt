package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the app version stored in each received preferences snapshot.
 */
class AppVersionFlowCollector(
    private val downstream: FlowCollector<String?>,
    private val sessionManager: SessionManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing version key emits null. Repeated values are passed on rather than filtered
        // out.
        downstream.emit(value[sessionManager.APP_VERSION])
    }
}
