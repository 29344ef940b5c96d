/*
 * Modal dialog that shows an in-app update's download as a bar and a percentage, with a cancel
 * button as its only exit. It holds no state: the caller passes the current percent on each
 * recomposition and removes the dialog when the download is done.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norlarel.fynecine.ui.theme.blackBorder
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** The in-app update's download, in percent; it stays until the download ends or is cancelled. */
@Composable
fun UpdateProgressDialog(progressData: Int, appName: String?, onCancel: () -> Unit) {
    // Back and outside taps are disabled and onDismissRequest is empty, so onCancel is the only
    // way out for the user.
    Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(blackSurface, RoundedCornerShape(20.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null appName falls back to the built-in name in the title.
            Text("Atualizando ${appName ?: "Fynecine"}", color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            // The bar takes a fraction from 0 to 1, so the percent is divided by 100: 45 becomes
            // 0.45 and the label below reads 45%.
            LinearProgressIndicator(
                progress = { progressData / 100f },
                modifier = Modifier.fillMaxWidth().height(6.dp),
                color = purple500,
                trackColor = blackBorder
            )
            Spacer(Modifier.height(8.dp))
            Text("$progressData%", color = textSecondary, fontSize = 14.sp)
            Spacer(Modifier.height(16.dp))
            // The label comes from ComposableSingletonsUpdateProgressDialog.cancelUpdateLabel. The
            // button only calls onCancel, and stopping the download is left to the caller.
            TextButton(
                onClick = onCancel,
                colors = ButtonDefaults.textButtonColors(contentColor = error),
                content = ComposableSingletonsUpdateProgressDialog.cancelUpdateLabel
            )
        }
    }
}
