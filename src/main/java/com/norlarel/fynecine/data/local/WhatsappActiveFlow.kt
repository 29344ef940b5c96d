/*
 * Adapts a Preferences flow into a Boolean flow of the WhatsApp active flag; each collect call
 * starts its own upstream collection through WhatsappActiveCollector.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class WhatsappActiveFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(WhatsappActiveCollector(collector, manager))
    }
}
