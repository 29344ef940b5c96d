/*
 * Maps each Preferences snapshot to the stored movie play links. It reads one JSON string key,
 * parses it with the session manager's list adapter, and sends the result downstream.
 * AutoembedMovieSourcesFlow installs it for each collection, so it runs once per snapshot.
 */
package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.PlayLink
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] maps the [androidx.datastore.preferences.core.Preferences] to a List<PlayLink>.
 */
class AutoembedMovieSourcesCollector(
    private val collector: FlowCollector<List<PlayLink>>,
    private val sessionManager: SessionManager
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // A missing key is read as an empty JSON array, which gives an empty list.
        val jsonStr = value[sessionManager.AUTOEMBED_MOVIE_SOURCES] ?: "[]"
        // A null parse result also becomes an empty list, so collectors never receive null.
        val list = sessionManager.adapter.fromJson(jsonStr) ?: emptyList()
        collector.emit(list)
    }
}
