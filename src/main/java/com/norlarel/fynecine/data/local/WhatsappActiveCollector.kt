/*
 * Reads the WhatsApp active flag from each Preferences snapshot and emits it downstream as a
 * non-null Boolean.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class WhatsappActiveCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    /**
     * Emits once per upstream snapshot and suspends until the downstream collector returns.
     */
    override suspend fun emit(value: Preferences) {
        // An unset flag counts as active
        downstream.emit(value[manager.WHATSAPP_ACTIVE] ?: true)
    }
}
