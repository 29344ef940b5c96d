/*
 * Turns a Preferences flow into a nullable String flow: each collect call wraps the downstream
 * collector in InstagramUrlCollector, so every snapshot arrives mapped.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstagramUrlFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(InstagramUrlCollector(collector, manager))
    }
}
