/*
 * Emits the maintenance title from each preferences snapshot to the wrapped collector, passing
 * null through when no title is stored, with no default.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MaintenanceTitleCollector(
    private val collector: FlowCollector<String?>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.MAINTENANCE_TITLE])
    }
}
