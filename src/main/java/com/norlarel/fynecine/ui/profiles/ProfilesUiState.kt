package com.norlarel.fynecine.ui.profiles

import com.norlarel.fynecine.data.model.AvatarCategory
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.data.model.UserMe

/**
 * UI State for Profiles screen
 */
data class ProfilesUiState(
    val isLoading: Boolean = true,
    val profiles: List<Profile> = emptyList(),
    val avatarCategories: List<AvatarCategory> = emptyList(),
    val selectedAvatar: String? = null,
    val user: UserMe? = null,
    val error: String? = null,
    val isLimitError: Boolean = false,
    val isSuccess: Boolean = false,
    val isPinVerified: Boolean = false,
    val maxProfiles: Int = 1,
    val isSwitching: Boolean = false,
    val showPremiumDialog: Boolean = false,
    val isSecurityMode: Boolean = false
)
