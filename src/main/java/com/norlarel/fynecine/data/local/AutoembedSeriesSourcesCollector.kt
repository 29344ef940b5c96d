package com.norlarel.fynecine.data.local

import com.norlarel.fynecine.data.model.PlayLink
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Inner collector for [AutoembedSeriesSourcesFlow]. Reads the JSON value (or `"[]"` when missing)
 * and adapts it to a `List<PlayLink>`, falling back to an empty list.
 */
class AutoembedSeriesSourcesCollector(
    private val collector: FlowCollector<List<PlayLink>>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is read as an empty JSON array, so absence yields an empty list.
        val rawValue = value[manager.AUTOEMBED_SERIE_SOURCES] ?: "[]"
        // A null parse result also becomes an empty list, so downstream never receives null.
        val adapted = manager.adapter.fromJson(rawValue) ?: emptyList<PlayLink>()
        collector.emit(adapted)
    }
}
