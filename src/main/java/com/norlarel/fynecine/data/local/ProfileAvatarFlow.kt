package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * A [Flow] that emits the stored profile avatar, derived from the
 * [androidx.datastore.preferences.core.Preferences] flow.
 */
class ProfileAvatarFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<String?> {
    /**
     * Each collect wraps the downstream collector in a new ProfileAvatarCollector, so subscribers
     * collect the Preferences flow independently.
     */
    override suspend fun collect(
        collector: FlowCollector<String?>,
    ) {
        flow.collect(ProfileAvatarCollector(collector, manager))
    }
}
