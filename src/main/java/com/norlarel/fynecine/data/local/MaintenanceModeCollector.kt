/*
 * Turns each preferences snapshot into the maintenance-mode flag and emits it to the wrapped
 * collector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MaintenanceModeCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as false, so collectors never receive null.
        collector.emit(value[manager.MAINTENANCE_MODE] ?: false)
    }
}
