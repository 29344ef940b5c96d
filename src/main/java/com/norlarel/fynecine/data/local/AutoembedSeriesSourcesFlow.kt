package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.PlayLink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * A [Flow] that emits the stored Autoembed series sources as a list of [PlayLink], derived from
 * the [Preferences] flow by deserializing the JSON-string value.
 */
class AutoembedSeriesSourcesFlow(
    private val flow: Flow<Preferences>,
    private val manager: SessionManager,
) : Flow<List<PlayLink>> {
    /**
     * Each collect wraps the downstream collector in a new AutoembedSeriesSourcesCollector, so
     * every subscriber runs its own collection of the Preferences flow.
     */
    override suspend fun collect(
        collector: FlowCollector<List<PlayLink>>,
    ) {
        flow.collect(AutoembedSeriesSourcesCollector(collector, manager))
    }
}
