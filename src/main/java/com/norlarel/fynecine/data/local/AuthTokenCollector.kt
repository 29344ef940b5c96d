/*
 * Turns each Preferences snapshot into the auth token it holds and forwards that value to the
 * downstream collector.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class AuthTokenCollector(
    private val downstream: FlowCollector<String?>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null, so downstream sees an unset or cleared token as null.
        downstream.emit(value[manager.AUTH_TOKEN])
    }
}
