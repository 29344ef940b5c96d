/*
 * Turns a Preferences flow into a Boolean flow: each collect call wraps the downstream collector
 * in ChannelsActiveCollector, so every upstream snapshot arrives already mapped.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelsActiveFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(ChannelsActiveCollector(collector, manager))
    }
}
