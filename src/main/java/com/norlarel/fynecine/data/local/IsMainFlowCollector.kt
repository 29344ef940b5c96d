/*
 * Turns each Preferences snapshot into the IS_MAIN value and passes it to the downstream
 * collector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences

class IsMainFlowCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val manager: SessionManager
) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits false, so a value reaches the collector for each snapshot, including
        // ones where it is unset.
        collector.emit(value[manager.IS_MAIN] ?: false)
    }
}
