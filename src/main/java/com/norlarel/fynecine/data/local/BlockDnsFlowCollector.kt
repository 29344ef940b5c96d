package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the DNS blocking flag of each received preferences snapshot,
 * defaulting to false when it is not set.
 */
class BlockDnsFlowCollector(
    private val downstream: FlowCollector<Boolean>,
    private val sessionManager: SessionManager
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key maps to false, so this flow never emits null. Identical values still
        // repeat.
        downstream.emit(value[sessionManager.BLOCK_DNS] ?: false)
    }
}
