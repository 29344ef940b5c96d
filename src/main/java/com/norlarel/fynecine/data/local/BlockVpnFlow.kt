/*
 * Turns a preferences flow into a Boolean flow of the BLOCK_VPN flag; a snapshot without that key
 * yields false, never null.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to the VPN blocking flag.
 */
class BlockVpnFlow(
    private val upstream: Flow<Preferences>,
    private val sessionManager: SessionManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call runs its own upstream collection; upstream errors and completion reach
        // the caller unchanged.
        upstream.collect(BlockVpnFlowCollector(collector, sessionManager))
    }
}
