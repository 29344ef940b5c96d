/*
 * Exposes the session manager's flows as StateFlows that begin collecting at once in the ViewModel
 * scope, each holding a fixed starting value until its first emission. The user is passed through
 * from the auth repository without stateIn. On creation, the ViewModel loads that user when the
 * session is logged in but no user is held yet.
 */
package com.norlarel.fynecine.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.UserSessionState
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.data.repository.AuthRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What the home shell shows around the screens: the session and user in the top bar and drawer. */
class MainViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    val session: StateFlow<UserSessionState> = sessionManager.sessionState
        .stateIn(viewModelScope, SharingStarted.Eagerly, UserSessionState())

    val currentUser: StateFlow<UserMe?> = authRepository.currentUser

    val appName: StateFlow<String?> = sessionManager.appName
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val adsSettings: StateFlow<SettingsResponse?> = sessionManager.adsSettings
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val hasPlan: StateFlow<Boolean> = sessionManager.hasPlan
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val isSecurityMode: StateFlow<Boolean> = sessionManager.securityMode
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        // getMe publishes the user through authRepository.currentUser.
        viewModelScope.launch {
            // This is skipped when a user is already held, so a new ViewModel over a known user
            // does not fetch again. The empty collect only drains the flow so that getMe runs to
            // completion.
            if (authRepository.isLoggedIn() && currentUser.value == null) authRepository.getMe().collect {}
        }
    }
}
