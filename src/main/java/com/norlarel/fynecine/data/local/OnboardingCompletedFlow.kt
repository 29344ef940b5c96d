/*
 * Exposes SessionManager's ONBOARDING_COMPLETED preference as a Boolean flow, creating a fresh
 * mapping collector for each collection of the upstream Preferences flow.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences

class OnboardingCompletedFlow(
    private val flow: kotlinx.coroutines.flow.Flow<Preferences>,
    private val manager: SessionManager
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        flow.collect(OnboardingCompletedFlowCollector(collector, manager))
    }
}
