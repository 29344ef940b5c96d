package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Inner collector for [ProfileAvatarFlow]. Reads the stored avatar value and forwards it to the
 * downstream collector.
 */
class ProfileAvatarCollector(
    private val collector: FlowCollector<String?>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // No default is applied: an absent key is emitted as null, and every upstream update
        // re-emits.
        val result = value[manager.PROFILE_AVATAR]
        collector.emit(result)
    }
}
