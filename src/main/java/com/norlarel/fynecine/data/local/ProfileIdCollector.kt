package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Inner collector for [ProfileIdFlow]. Reads the stored profile-id value and forwards it to the
 * downstream collector.
 */
class ProfileIdCollector(
    private val collector: FlowCollector<Int?>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // No default is applied: an absent key is emitted as null, and every upstream update
        // re-emits.
        val result = value[manager.PROFILE_ID]
        collector.emit(result)
    }
}
