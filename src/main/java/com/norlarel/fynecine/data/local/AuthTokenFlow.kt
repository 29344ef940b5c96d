/*
 * Exposes a Preferences flow as a flow of auth tokens; each collect call starts its own upstream
 * collection through an AuthTokenCollector.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class AuthTokenFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(AuthTokenCollector(collector, manager))
    }
}
