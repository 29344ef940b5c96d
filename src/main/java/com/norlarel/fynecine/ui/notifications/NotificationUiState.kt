/*
 * Screen states for notifications: loading, an error message, or a loaded list together with its
 * unread count.
 */
package com.norlarel.fynecine.ui.notifications

import com.norlarel.fynecine.data.model.Notification

sealed class NotificationUiState {
    object Loading : NotificationUiState()
    data class Error(val message: String) : NotificationUiState()
    data class Success(
        val notifications: List<Notification>,
        val unreadCount: Int
    ) : NotificationUiState()
}
