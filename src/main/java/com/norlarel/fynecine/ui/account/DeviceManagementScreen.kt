/*
 * Lists the account's connected devices and lets the user disconnect each one. On entry it asks
 * the view model to fetch devices, then draws whatever the shared account state holds: error and
 * success text at the top, then a spinner or an empty-list message, then one card per device. A
 * disconnect click goes back to the view model with the device id. Every button is disabled while
 * the state reports a load in progress.
 */
package com.norlarel.fynecine.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.TabletAndroid
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.model.DeviceItem
import com.norlarel.fynecine.ui.theme.Success
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceManagementScreen(viewModel: AccountViewModel, onNavigateBack: () -> Unit) {
    // collectAsState recomposes the screen each time the view model publishes a new state, so
    // every branch below reads the same snapshot.
    val state by viewModel.state.collectAsState()

    // Keyed on Unit, the fetch runs once when the screen enters composition and not on
    // recomposition; leaving and coming back starts it again.
    LaunchedEffect(Unit) { viewModel.fetchDevices() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Dispositivos", color = white, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { backIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
            )
        },
        containerColor = black
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The error and success messages are independent, so both rows appear when both are
            // set.
            state.error?.let { item { Text(it, color = error) } }
            state.successMessage?.let { item { Text(it, color = Success) } }
            // The spinner only replaces an empty list; a refresh over devices already shown keeps
            // them visible with no indicator. When the list is empty and no refresh is running,
            // the empty-list text shows instead.
            if (state.isRefreshingDevices && state.devices.isEmpty()) {
                item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = purple500)
                    }
                }
            } else if (state.devices.isEmpty()) {
                item { Text("Nenhum dispositivo conectado.", color = textSecondary) }
            }
            // Rows are keyed by device id, so ids must be unique, because a lazy list rejects
            // duplicate keys. Every row's button reads the one isLoading flag, so while a
            // disconnect is in flight the other rows cannot start one.
            items(state.devices, key = { it.id }) { device ->
                DeviceRow(device, enabled = !state.isLoading) { viewModel.disconnectDevice(device.id) }
            }
        }
    }
}

@Composable
private fun DeviceRow(device: DeviceItem, enabled: Boolean, onDisconnect: () -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = blackElevated)
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only the exact values tv and tablet pick their own icons; any other type, including
            // a different letter case, gets the phone icon.
            Icon(
                imageVector = when (device.deviceType) {
                    "tv" -> Icons.Default.Tv
                    "tablet" -> Icons.Default.TabletAndroid
                    else -> Icons.Default.PhoneAndroid
                },
                contentDescription = null,
                tint = purple400
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(device.deviceName, color = white, fontWeight = FontWeight.Bold)
                Text(device.deviceType, color = textSecondary, fontSize = 13.sp)
                // Keeps the first 16 characters and turns each 'T' into a space, so a
                // yyyy-MM-ddTHH:mm date-time shows as date, hours and minutes; a shorter string is
                // shown whole.
                Text("Último uso: ${device.lastActive.take(16).replace('T', ' ')}", color = textSecondary, fontSize = 13.sp)
                if (device.isCurrent) Text("Este dispositivo", color = purple400, fontSize = 12.sp)
            }
            TextButton(onClick = onDisconnect, enabled = enabled) {
                Text("Desconectar", color = error)
            }
        }
    }
}
