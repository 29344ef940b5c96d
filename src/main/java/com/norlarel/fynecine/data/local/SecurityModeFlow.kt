/*
 * Boolean flow of the security-mode flag that does no work until collected, then maps every
 * upstream snapshot through a SecurityModeCollector.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SecurityModeFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SecurityModeCollector(collector, manager))
    }
}
