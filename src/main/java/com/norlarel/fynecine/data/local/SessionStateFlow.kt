/*
 * Flow of UserSessionState that does no work until collected, then maps each upstream preferences
 * snapshot through a fresh SessionStateCollector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionStateFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<UserSessionState> {
    override suspend fun collect(collector: FlowCollector<UserSessionState>) {
        upstream.collect(SessionStateCollector(collector, manager))
    }
}
