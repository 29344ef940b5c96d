/*
 * Exposes the stored movie play links as a cold flow. Each collect starts a fresh collection of
 * the Preferences flow and routes every snapshot through AutoembedMovieSourcesCollector, which
 * does the lookup and the parse.
 */
package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.PlayLink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [Flow] that captures the AUTOEMBED_MOVIE_SOURCES as List<PlayLink>.
 */
class AutoembedMovieSourcesFlow(
    private val upstream: Flow<androidx.datastore.preferences.core.Preferences>,
    private val sessionManager: SessionManager
) : Flow<List<PlayLink>> {
    /**
     * Every upstream Preferences change parses and emits the list again, even when only another
     * key changed.
     */
    override suspend fun collect(collector: FlowCollector<List<PlayLink>>) {
        upstream.collect(AutoembedMovieSourcesCollector(collector, sessionManager))
    }
}
