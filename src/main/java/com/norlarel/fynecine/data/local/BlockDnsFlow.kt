/*
 * Turns a preferences flow into a Boolean flow of the BLOCK_DNS flag; a snapshot without that key
 * yields false, never null.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to the DNS blocking flag.
 */
class BlockDnsFlow(
    private val upstream: Flow<Preferences>,
    private val sessionManager: SessionManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call runs its own upstream collection; repeated equal flags are passed on
        // as they arrive.
        upstream.collect(BlockDnsFlowCollector(collector, sessionManager))
    }
}
