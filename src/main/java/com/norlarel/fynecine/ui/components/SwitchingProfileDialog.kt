/*
 * Blocking progress dialog shown while the active profile changes, with a spinner and a fixed
 * message.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.white

/**
 * Back and outside taps are both turned off and onDismissRequest does nothing, so the dialog stays
 * until the caller stops composing it. The caller must drop it when the switch ends, or the screen
 * stays blocked.
 */
@Composable
fun SwitchingProfileDialog() {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .background(blackSurface, RoundedCornerShape(20.dp))
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = purple500)
            Spacer(Modifier.height(16.dp))
            Text("Trocando de perfil...", color = white, fontSize = 16.sp)
        }
    }
}
