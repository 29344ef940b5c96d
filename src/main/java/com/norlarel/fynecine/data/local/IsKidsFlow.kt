package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * A [Flow] that emits whether the stored profile is a "kids" profile, derived from the
 * [androidx.datastore.preferences.core.Preferences] flow.
 */
class IsKidsFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<Boolean> {
    /**
     * Each collect wraps the downstream collector in a new IsKidsCollector, so subscribers collect
     * the Preferences flow independently.
     */
    override suspend fun collect(
        collector: FlowCollector<Boolean>,
    ) {
        flow.collect(IsKidsCollector(collector, manager))
    }
}
