/*
 * Forwards the guest id from each preferences snapshot to the wrapped collector, emitting null
 * whenever the key is not stored.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class GuestIdCollector(
    private val collector: FlowCollector<String?>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.GUEST_ID])
    }
}
