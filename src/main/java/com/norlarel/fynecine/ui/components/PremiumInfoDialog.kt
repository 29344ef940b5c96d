/*
 * Draws a centred dialog whose icon and accent colour follow PremiumDialogType, with a title, a
 * message, an optional sub-message and up to two stacked buttons. The main function does all the
 * drawing. The other two overloads only rename parameters and forward to it positionally, so their
 * argument order must match its parameter list. Dismissal is routed through the secondary action,
 * so a dialog with no secondary action can only be closed by its caller removing it.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.norlarel.fynecine.ui.theme.Cyan
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * Chooses the accent colour and icon: UPDATE is purple with a premium badge, ERROR uses the error
 * colour and INFO is cyan.
 */
enum class PremiumDialogType { UPDATE, ERROR, INFO }

/**
 * The app's one message dialog. A null button text hides that button; without a secondary action
 * the dialog can't be dismissed from outside.
 */
@Composable
fun PremiumInfoDialog(
    type: PremiumDialogType,
    title: String,
    message: String,
    subMessage: String? = null,
    primaryButtonText: String? = null,
    secondaryButtonText: String? = null,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: (() -> Unit)? = null
) {
    // The accent tints the icon and, at 15% alpha, the circle behind it.
    val accent = when (type) {
        PremiumDialogType.UPDATE -> purple500
        PremiumDialogType.ERROR -> error
        PremiumDialogType.INFO -> Cyan
    }
    // Back and outside taps call onSecondaryClick when it exists and otherwise do nothing, which
    // leaves the dialog up.
    Dialog(onDismissRequest = { onSecondaryClick?.invoke() }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(blackSurface, RoundedCornerShape(20.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.size(64.dp).background(accent.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = when (type) {
                        PremiumDialogType.UPDATE -> Icons.Filled.WorkspacePremium
                        PremiumDialogType.ERROR -> Icons.Filled.Error
                        PremiumDialogType.INFO -> Icons.Filled.Info
                    },
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(36.dp)
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(title, color = white, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(message, color = textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
            // The sub-message and the 12dp gap above it appear only when subMessage is non-null.
            subMessage?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = textMuted, fontSize = 13.sp, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(24.dp))
            // Buttons are stacked vertically 8dp apart, with the primary button on top.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A null primary text hides the primary button, even though onPrimaryClick always
                // has a value.
                primaryButtonText?.let { PrimaryButton(text = it, onClick = onPrimaryClick) }
                // The secondary button needs both its text and its action, and either one missing
                // hides it. A non-null action still handles dismissal even when its button is
                // hidden.
                if (secondaryButtonText != null && onSecondaryClick != null) {
                    TextButton(onClick = onSecondaryClick, modifier = Modifier.fillMaxWidth()) {
                        Text(secondaryButtonText, color = textSecondary)
                    }
                }
            }
        }
    }
}

/** The same dialog under the names the links sheet uses. */
@Composable
fun PremiumInfoDialog(
    type: PremiumDialogType,
    title: String,
    message: String,
    mainBtnText: String?,
    secondBtnText: String?,
    onMainBtnClick: () -> Unit,
    onSecondBtnClick: () -> Unit
) = PremiumInfoDialog(type, title, message, null, mainBtnText, secondBtnText, onMainBtnClick, onSecondBtnClick)

/** The same dialog under the names the support sheet uses. */
@Composable
fun PremiumInfoDialog(
    type: PremiumDialogType,
    title: String,
    message: String,
    details: String? = null,
    confirmButtonText: String?,
    onConfirm: () -> Unit,
    dismissButtonText: String? = null,
    onDismiss: (() -> Unit)? = null
) = PremiumInfoDialog(type, title, message, details, confirmButtonText, dismissButtonText, onConfirm, onDismiss)
