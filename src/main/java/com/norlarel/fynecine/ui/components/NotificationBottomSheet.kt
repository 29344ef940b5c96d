/*
 * Renders the notification list held by NotificationViewModel inside a modal bottom sheet, reading
 * its uiState flow and sending reads, mark-all and retries back to the view model. The header's
 * unread badge and mark-all button share one count, which exists only in the Success state. Each
 * row is drawn by NotificationItem, whose look depends on whether the notification is read.
 * Opening a row first asks the view model to mark it read, then passes it to the caller, which
 * handles navigation and closing the sheet.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.Notification
import com.norlarel.fynecine.ui.notifications.NotificationUiState
import com.norlarel.fynecine.ui.notifications.NotificationViewModel
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * The notification centre: the list with unread marks and count, and "Ler tudo". Opening one marks
 * it read and hands it to onNotificationClick, which opens what its action names.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationBottomSheet(
    viewModel: NotificationViewModel,
    onDismiss: () -> Unit,
    onNotificationClick: (Notification) -> Unit
) {
    // The sheet recomposes whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    // Loading and Error carry no count, so they give 0 and hide both the badge and the mark-all
    // button.
    val unreadCount = (uiState as? NotificationUiState.Success)?.unreadCount ?: 0

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = blackSurface,
        dragHandle = ComposableSingletonsNotificationBottomSheet.dragHandle
    ) {
        // Header row: the title, then the unread badge, then a flexible gap that pushes the
        // mark-all button to the right edge.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 12.dp, bottom = 8.dp)
        ) {
            Text("Notificações", color = white, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // The badge shows the raw count, e.g. 3 unread items give a pill reading 3.
            if (unreadCount > 0) {
                Spacer(Modifier.width(8.dp))
                Box(
                    modifier = Modifier.background(purple500, RoundedCornerShape(10.dp)).padding(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    Text("$unreadCount", color = white, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Weight 1 takes all spare width, so the mark-all button sits at the end whether or
            // not the badge is shown.
            Spacer(Modifier.weight(1f))
            // Mark-all is offered only while something is unread, and the button disappears once a
            // state with a count of 0 arrives.
            if (unreadCount > 0) {
                TextButton(
                    onClick = { viewModel.markAllAsRead() },
                    content = ComposableSingletonsNotificationBottomSheet.markAllReadLabel
                )
            }
        }

        // Binding the state to a local val lets the smart casts below hold for this one snapshot.
        when (val state = uiState) {
            is NotificationUiState.Loading -> Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = purple500)
            }
            is NotificationUiState.Error -> Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(state.message, color = error, fontSize = 14.sp)
                // This retry is the only place the sheet asks the view model to fetch.
                TextButton(onClick = { viewModel.fetchNotifications() }) { Text("Tentar novamente", color = purple500) }
            }
            is NotificationUiState.Success -> if (state.notifications.isEmpty()) {
                // An empty Success list shows a fixed message instead of an empty column.
                Text(
                    "Nenhuma notificação por enquanto.",
                    color = textSecondary,
                    modifier = Modifier.fillMaxWidth().padding(32.dp)
                )
            } else {
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 24.dp)
                ) {
                    // Keying rows by id keeps each row's state tied to its notification when items
                    // are inserted, removed or reordered. Ids must be unique within the list,
                    // because the lazy list rejects duplicate keys.
                    items(state.notifications, key = { it.id }) { notification ->
                        NotificationItem(notification) {
                            // The read call is skipped for rows already read, so tapping an old
                            // notification only triggers onNotificationClick.
                            if (!notification.isRead) viewModel.markAsRead(notification.id)
                            onNotificationClick(notification)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One notification row. Unread ones get a lighter background, a bold white title and a purple dot;
 * read ones fall back to the surface and secondary colours.
 */
@Composable
private fun NotificationItem(notification: Notification, onClick: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (notification.isRead) blackSurface else blackElevated)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        // The thumbnail and its spacer are left out entirely when there is no image URL, so the
        // text starts at the row's left padding.
        if (notification.imageUrl != null) {
            AsyncImage(
                model = notification.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)).background(blackElevated)
            )
            Spacer(Modifier.width(12.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                notification.title,
                color = if (notification.isRead) textSecondary else white,
                fontSize = 15.sp,
                fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(notification.content, color = textSecondary, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            // take(10) keeps at most the first ten characters of createdAt. A shorter string is
            // shown whole, and a null one hides the line.
            notification.createdAt?.let {
                Text(it.take(10), color = textMuted, fontSize = 11.sp)
            }
        }
        // The dot is the only unread mark that does not depend on colour alone.
        if (!notification.isRead) {
            Spacer(Modifier.width(8.dp))
            Box(Modifier.size(10.dp).background(purple500, CircleShape))
        }
    }
}
