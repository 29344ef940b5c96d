/*
 * Immutable state for the watchlist screen. Being a data class, it can be updated with copy() and
 * compared by value.
 */
package com.norlarel.fynecine.ui.watchlist

import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.data.model.WatchlistItem

/**
 * Defaults describe the first load: loading is true, there are no items, user, profile or error,
 * and every other flag is false.
 */
data class WatchlistUiState(
    val isLoading: Boolean = true,
    val items: List<WatchlistItem> = emptyList(),
    val user: UserMe? = null,
    val profile: Profile? = null,
    val error: String? = null,
    val isLoggedOut: Boolean = false,
    val isKids: Boolean = false,
    val isSecurityMode: Boolean = false,
)
