package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * A [Flow] that emits the stored profile id, derived from the
 * [androidx.datastore.preferences.core.Preferences] flow.
 */
class ProfileIdFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<Int?> {
    /**
     * Each collect wraps the downstream collector in a new ProfileIdCollector, so subscribers
     * collect the Preferences flow independently.
     */
    override suspend fun collect(
        collector: FlowCollector<Int?>,
    ) {
        flow.collect(ProfileIdCollector(collector, manager))
    }
}
