/*
 * Shows a fixed two-button alert that sends a guest to the login flow or lets them back out. It
 * keeps no state, so the caller decides when it is on screen and must hide it from both callbacks.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** Tells a guest that the action needs an account, with the way to log in. */
@Composable
fun LoginRequiredDialog(onDismiss: () -> Unit, onNavigateToAuth: () -> Unit) {
    // Tapping outside, pressing back and the "Agora não" button all go to onDismiss, so only the
    // confirm button reaches onNavigateToAuth.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = blackSurface,
        title = { Text("Login necessário", color = white, fontWeight = FontWeight.Bold) },
        text = { Text("Entre na sua conta para baixar e aproveitar todos os recursos.", color = textSecondary) },
        confirmButton = {
            Button(onClick = onNavigateToAuth, colors = ButtonDefaults.buttonColors(containerColor = purple500)) {
                Text("Fazer Login", color = white)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Agora não", color = textSecondary) }
        }
    )
}
