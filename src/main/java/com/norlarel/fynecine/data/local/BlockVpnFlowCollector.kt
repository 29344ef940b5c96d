package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the VPN blocking flag of each received preferences snapshot,
 * defaulting to false when it is not set.
 */
class BlockVpnFlowCollector(
    private val downstream: FlowCollector<Boolean>,
    private val sessionManager: SessionManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An unset key and a stored false both emit false, so downstream cannot tell them apart.
        downstream.emit(value[sessionManager.BLOCK_VPN] ?: false)
    }
}
