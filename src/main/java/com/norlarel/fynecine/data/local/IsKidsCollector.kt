package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Inner collector for [IsKidsFlow]. Reads the stored is-kids flag, defaults to `false` when
 * unset, and forwards it to the downstream collector.
 */
class IsKidsCollector(
    private val collector: FlowCollector<Boolean>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key defaults to false, so downstream cannot tell an unset flag from a stored
        // false.
        val adapted: Boolean = value[manager.IS_KIDS] ?: false
        collector.emit(adapted)
    }
}
