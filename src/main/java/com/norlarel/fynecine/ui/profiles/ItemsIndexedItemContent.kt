/*
 * Draws one profile cell of a lazy grid and decides what a tap does, reading shared Compose state
 * for the profile limit, edit mode and the profile awaiting a PIN. In edit mode a tap goes to
 * onEditProfile with the lock flag. Otherwise locked cells open the premium dialog, and the rest
 * go to PIN entry or selection.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.norlarel.fynecine.data.model.Profile

/**
 * Content of each indexed profile cell of the grid in [ProfilesScreen].
 */
internal class ItemsIndexedItemContent(
    private val items: List<Profile>,
    private val onEditProfile: (Profile, Boolean) -> Unit,
    private val viewModel: ProfilesViewModel,
    private val onProfileSelected: (Profile) -> Unit,
    private val maxProfilesState: State<ProfilesUiState>,
    private val isEditModeState: MutableState<Boolean>,
    private val selectedProfileForPinState: MutableState<Profile?>,
) {
    @Composable
    fun Item(scope: LazyGridItemScope, index: Int) {
        // With maxProfiles 2, indices 0 and 1 stay open and every later index is locked.
        val profile = items[index]
        // Profiles beyond the allowed count are locked
        val isLocked = index >= maxProfilesState.value.maxProfiles
        // Read here so the cell redraws when edit mode changes; the click handler reads the state
        // again at tap time.
        val isEditMode = isEditModeState.value
        ProfileItem(
            profile = profile,
            isEditMode = isEditMode,
            isLocked = isLocked,
            onClick = {
                if (isEditModeState.value) {
                    onEditProfile(profile, isLocked)
                } else {
                    if (isLocked) {
                        viewModel.showPremiumDialog()
                    } else {
                        // If profile has PIN, ask for it
                        if (profile.hasPin == true) {
                            selectedProfileForPinState.value = profile
                        } else {
                            // Reached when hasPin is false or null; onProfileSelected runs only
                            // through onSuccess.
                            viewModel.selectProfile(
                                profile = profile,
                                index = index,
                                onLocked = { viewModel.showPremiumDialog() },
                                onSuccess = { onProfileSelected(profile) },
                            )
                        }
                    }
                }
            },
        )
    }
}
