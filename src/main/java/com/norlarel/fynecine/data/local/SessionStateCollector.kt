/*
 * Builds a UserSessionState from each preferences snapshot and emits it downstream, once per
 * upstream emission even when nothing changed.
 */
package com.norlarel.fynecine.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SessionStateCollector(
    private val collector: FlowCollector<UserSessionState>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A token that is missing, empty or only spaces counts as logged out; missing isKids and
        // hasPlan become false, and a missing planType becomes "free".
        val state = UserSessionState(
            isLoggedIn = !value[manager.AUTH_TOKEN].isNullOrBlank(),
            profileId = value[manager.PROFILE_ID],
            profileName = value[manager.PROFILE_NAME],
            profileAvatar = value[manager.PROFILE_AVATAR],
            isKids = value[manager.IS_KIDS] ?: false,
            planType = value[manager.PLAN_TYPE] ?: "free",
            hasPlan = value[manager.HAS_PLAN] ?: false
        )
        collector.emit(state)
    }
}
