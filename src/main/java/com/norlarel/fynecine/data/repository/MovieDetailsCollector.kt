/*
 * Wraps a movie resource collector and passes every emitted value through to it unchanged.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.utils.Resource

internal class MovieDetailsCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Resource<Movie>>
) : kotlinx.coroutines.flow.FlowCollector<Resource<Movie>> {
    /**
     * Suspends and throws exactly as the wrapped collector does.
     */
    override suspend fun emit(value: Resource<Movie>) = collector.emit(value)
}
