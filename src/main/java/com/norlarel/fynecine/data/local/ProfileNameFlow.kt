package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * A [Flow] that emits the stored profile name, derived from the
 * [androidx.datastore.preferences.core.Preferences] flow.
 */
class ProfileNameFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<String?> {
    /**
     * Each collect wraps the downstream collector in a new ProfileNameCollector, so subscribers
     * collect the Preferences flow independently.
     */
    override suspend fun collect(
        collector: FlowCollector<String?>,
    ) {
        flow.collect(ProfileNameCollector(collector, manager))
    }
}
