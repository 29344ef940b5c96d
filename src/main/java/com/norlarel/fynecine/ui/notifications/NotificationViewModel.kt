/*
 * Loads notifications through the repository and publishes them as a StateFlow of Loading, Error
 * or Success. For logged-in users, read state is sent to the server through the repository. For
 * guests, read ids are kept as a string set in private SharedPreferences and laid over each
 * fetched list. The first fetch runs on construction, and it can be called again to refresh. The
 * two mark-as-read calls save the change first and then patch the current list in memory, and they
 * leave the state alone while it is Loading or Error.
 */
package com.norlarel.fynecine.ui.notifications

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.repository.AuthRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NotificationViewModel(
    private val authRepository: AuthRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Only guests read and write this set, under READ_NOTIFS_KEY.
     */
    private val sharedPrefs = context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
    private val READ_NOTIFS_KEY = "read_notification_ids"

    /**
     * Starts as Loading, so observers see that state until the fetch started in init completes.
     */
    private val _uiState = MutableStateFlow<NotificationUiState>(NotificationUiState.Loading)
    val uiState: StateFlow<NotificationUiState> = _uiState

    init {
        fetchNotifications()
    }

    fun fetchNotifications() {
        viewModelScope.launch {
            // Each refresh goes back to Loading, which hides the earlier Success or Error until
            // the new result arrives.
            _uiState.value = NotificationUiState.Loading
            try {
                val response = authRepository.getNotifications()
                val isLoggedInUser = authRepository.isLoggedIn()
                
                var finalList = response.notifications
                var finalUnread = response.unreadCount
                
                // For guests, the stored ids override the read flags and the count from the
                // server. For example, ids 1, 2 and 3, all unread, with {"2"} stored, mark 2 as
                // read and give an unread count of 2.
                if (!isLoggedInUser) {
                    // Ids are stored as strings because SharedPreferences holds only string sets,
                    // so the comparison uses toString.
                    val readIds = sharedPrefs.getStringSet(READ_NOTIFS_KEY, emptySet()) ?: emptySet()
                    finalList = finalList.map { notif ->
                        if (readIds.contains(notif.id.toString())) {
                            notif.copy(isRead = true)
                        } else notif
                    }
                    finalUnread = finalList.count { !it.isRead }
                }
                
                _uiState.value = NotificationUiState.Success(
                    notifications = finalList,
                    unreadCount = finalUnread
                )
            } catch (e: Exception) {
                // A failure from either repository call ends here, and the fallback text is used
                // only when the exception has no message.
                _uiState.value = NotificationUiState.Error(e.message ?: "Erro ao carregar notificações")
            }
        }
    }

    fun markAsRead(id: Int) {
        viewModelScope.launch {
            try {
                // The change is saved before the list is patched, so if the server call throws,
                // the catch skips the local update and the item still shows as unread.
                val isLoggedInUser = authRepository.isLoggedIn()
                if (isLoggedInUser) {
                    authRepository.markNotificationAsRead(id)
                } else {
                    // The set returned by getStringSet must not be modified, so it is copied into
                    // a mutable set before the id is added.
                    val readIds = sharedPrefs.getStringSet(READ_NOTIFS_KEY, emptySet())?.toMutableSet() ?: mutableSetOf()
                    readIds.add(id.toString())
                    sharedPrefs.edit().putStringSet(READ_NOTIFS_KEY, readIds).apply()
                }
                
                // Update local state
                val currentState = _uiState.value
                if (currentState is NotificationUiState.Success) {
                    // The count drops only when the item was not already read, so repeated taps on
                    // one notification do not lower it twice.
                    val wasUnread = currentState.notifications.find { it.id == id }?.isRead != true
                    if (wasUnread) {
                        val updatedList = currentState.notifications.map { notif ->
                            if (notif.id == id) notif.copy(isRead = true) else notif
                        }
                        _uiState.value = currentState.copy(
                            notifications = updatedList,
                            unreadCount = (currentState.unreadCount - 1).coerceAtLeast(0)
                        )
                    }
                }
            } catch (e: Exception) {
                // Ignore individual mark-as-read failures silently
            }
        }
    }

    fun markAllAsRead() {
        viewModelScope.launch {
            try {
                val isLoggedInUser = authRepository.isLoggedIn()
                if (isLoggedInUser) {
                    authRepository.markAllNotificationsAsRead()
                } else {
                    val currentState = _uiState.value
                    if (currentState is NotificationUiState.Success) {
                        // Guests save the ids of every listed notification, replacing the earlier
                        // stored set, and nothing is saved unless the state is Success.
                        val readIds = currentState.notifications.map { it.id.toString() }.toSet()
                        sharedPrefs.edit().putStringSet(READ_NOTIFS_KEY, readIds).apply()
                    }
                }
                
                // Update local state
                val currentState = _uiState.value
                if (currentState is NotificationUiState.Success) {
                    // Every item and the count are cleared in one state emission, so observers
                    // never see a partly updated list.
                    val updatedList = currentState.notifications.map { it.copy(isRead = true) }
                    _uiState.value = currentState.copy(
                        notifications = updatedList,
                        unreadCount = 0
                    )
                }
            } catch (e: Exception) {
                // Ignore global clear failures silently
            }
        }
    }
}
