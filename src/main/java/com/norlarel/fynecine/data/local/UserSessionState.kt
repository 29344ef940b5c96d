/*
 * Immutable snapshot of session and profile settings; its defaults describe a logged-out user
 * without a profile or plan who has not finished onboarding.
 */
package com.norlarel.fynecine.data.local

data class UserSessionState(
    val isLoggedIn: Boolean = false,
    /** The active profile (null = no profile selected). */
    val profileId: Int? = null,
    val profileName: String? = null,
    val profileAvatar: String? = null,
    val isKids: Boolean = false,
    val planType: String = "free",
    val hasPlan: Boolean = false,
    val isMain: Boolean = false,
    val isOnboardingCompleted: Boolean = false
)
