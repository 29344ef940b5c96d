/*
 * Boolean flow of the maintenance-mode flag that does no work until collected, then maps every
 * upstream preferences snapshot through a MaintenanceModeCollector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MaintenanceModeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MaintenanceModeCollector(collector, manager))
    }
}
