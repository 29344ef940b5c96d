/*
 * Maps each Preferences snapshot to its value under manager.INSTAGRAM_URL, passing null downstream
 * when the key is absent, with no default.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InstagramUrlCollector(
    private val collector: FlowCollector<String?>,
    private val manager: SessionManager,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.INSTAGRAM_URL])
    }
}
