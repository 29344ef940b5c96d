/*
 * Turns each Preferences snapshot into the stored Telegram URL and forwards that value to the
 * downstream collector.
 */
package com.norlarel.fynecine.data.local

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TelegramUrlCollector(
    private val downstream: FlowCollector<String?>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null rather than a default string.
        downstream.emit(value[manager.TELEGRAM_URL])
    }
}
