/*
 * Maps each Preferences snapshot to the ONBOARDING_COMPLETED value, emitting false when the key is
 * unset.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences

class OnboardingCompletedFlowCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val manager: SessionManager
) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[manager.ONBOARDING_COMPLETED] ?: false)
    }
}
