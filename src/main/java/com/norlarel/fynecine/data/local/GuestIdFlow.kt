/*
 * Flow of the guest id: each collection collects the upstream preferences flow and maps every
 * snapshot through a new GuestIdCollector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GuestIdFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(GuestIdCollector(collector, manager))
    }
}
