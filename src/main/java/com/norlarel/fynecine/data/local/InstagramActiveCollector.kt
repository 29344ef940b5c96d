/*
 * Maps each Preferences snapshot to its value under manager.INSTAGRAM_ACTIVE, emitting true
 * downstream whenever that key is absent from the snapshot.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InstagramActiveCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.INSTAGRAM_ACTIVE] ?: true)
    }
}
