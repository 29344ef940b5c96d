/*
 * Exposes a nullable maintenance title built from the Preferences flow and the session manager. It
 * emits only what MaintenanceTitleCollector passes on and adds no buffering, filtering or caching
 * of its own.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MaintenanceTitleFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect starts a new upstream collection, and the wrapping collector handles every
        // Preferences value that arrives.
        flow.collect(MaintenanceTitleCollector(collector, manager))
    }
}
