/*
 * Maps each Preferences snapshot to its value under manager.IS_CHANNELS_ACTIVE, emitting true
 * downstream whenever that key is absent from the snapshot.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ChannelsActiveCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.IS_CHANNELS_ACTIVE] ?: true)
    }
}
