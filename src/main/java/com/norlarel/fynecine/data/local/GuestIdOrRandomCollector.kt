/*
 * Maps each Preferences snapshot to the guest id that the downstream collector receives: the
 * stored GUEST_ID when present, or else a random UUID string. A collector that needs the same id
 * across emissions depends on GUEST_ID having been stored.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] maps the [androidx.datastore.preferences.core.Preferences] to a [String].
 */
class GuestIdOrRandomCollector(
    private val collector: FlowCollector<String>,
    private val sessionManager: SessionManager
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        var guestId = value[sessionManager.GUEST_ID]
        if (guestId == null) {
            // A missing GUEST_ID gets a fresh random UUID that is not stored here, so every such
            // emission carries a different id.
            guestId = java.util.UUID.randomUUID().toString()
        }
        collector.emit(guestId)
    }
}
