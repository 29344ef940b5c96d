/*
 * Maps each Preferences snapshot to its value under manager.MAINTENANCE_DESCRIPTION, passing null
 * downstream when the key is absent, with no default.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MaintenanceDescriptionCollector(
    private val collector: FlowCollector<String?>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.MAINTENANCE_DESCRIPTION])
    }
}
