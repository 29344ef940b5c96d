/*
 * Exposes SessionManager's IS_MAIN preference as a Boolean flow; each collection subscribes
 * upstream and maps every Preferences snapshot through IsMainFlowCollector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences

class IsMainFlow(
    private val flow: kotlinx.coroutines.flow.Flow<Preferences>,
    private val manager: SessionManager
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        flow.collect(IsMainFlowCollector(collector, manager))
    }
}
