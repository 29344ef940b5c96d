/*
 * Shows a modal bottom sheet where the user picks where to cast. Two fixed options come first,
 * then a DLNA section that reflects the discovery state the caller passes in. The sheet keeps no
 * state of its own apart from its sheet and scroll state. The caller owns show, isDlnaSearching
 * and the device list, and must recompose with new values as devices arrive. Every row is drawn by
 * CastOption, which only forwards taps to the matching callback, so closing the sheet after a
 * choice is left to those callbacks or to onDismiss.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.cast.DlnaDevice
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * Where to send a video: Chromecast, Web Video Caster, or one of the DLNA devices found while the
 * sheet is open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CastSelectionBottomSheet(
    show: Boolean,
    isDlnaSearching: Boolean,
    dlnaDevices: List<DlnaDevice>,
    onDismiss: () -> Unit,
    onCastWebVideoCaster: () -> Unit,
    onCastChromecast: () -> Unit,
    onCastDlna: (DlnaDevice) -> Unit
) {
    // Returning before ModalBottomSheet removes the sheet from composition entirely while show is
    // false, so its remembered sheet and scroll state start fresh each time it is shown again.
    if (!show) return

    // skipPartiallyExpanded = true opens the sheet straight to full height; onDismissRequest only
    // reports a dismissal and leaves show for the caller to change.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = blackSurface,
        scrimColor = Color.Black.copy(alpha = 0.7f),
        dragHandle = { BottomSheetDefaults.DragHandle(color = textMuted) }
    ) {
        // verticalScroll lets a long device list scroll inside the sheet instead of being cut off;
        // the extra bottom padding keeps the last row clear of the sheet edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text("Transmitir para", color = white, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Spacer(modifier = Modifier.height(16.dp))

            // The two fixed options are always listed, whether or not any DLNA device has been
            // found.
            CastOption(Icons.Default.Cast, "Chromecast", "Google Cast", onCastChromecast)
            CastOption(Icons.Default.OpenInNew, "Web Video Caster", "Abrir no app", onCastWebVideoCaster)

            Spacer(modifier = Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Dispositivos DLNA",
                    color = textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The spinner shows only while searching, and weight(1f) on the header text pushes
                // it to the right edge.
                if (isDlnaSearching) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), color = purple500, strokeWidth = 2.dp)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // One row per device in list order; the subtitle falls back to "DLNA" when
            // manufacturer is null, and each tap passes its own device to onCastDlna.
            dlnaDevices.forEach { device ->
                CastOption(Icons.Default.Tv, device.name, device.manufacturer ?: "DLNA") { onCastDlna(device) }
            }
            // With no devices, one status line stands in for the list: the searching text while
            // discovery runs, otherwise the nothing-found text. Once any device exists, no status
            // line shows even if searching goes on.
            if (dlnaDevices.isEmpty()) {
                Text(
                    if (isDlnaSearching) "Procurando dispositivos na rede..." else "Nenhum dispositivo encontrado",
                    color = textMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * One tappable option card. Clip comes before background and clickable so both the fill and the
 * ripple keep the 12 dp corners; the outer 4 dp padding spaces cards apart and the inner 16 dp
 * pads the content.
 */
@Composable
private fun CastOption(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(blackElevated)
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        // No content description, because the title text beside the icon already names the option.
        Icon(icon, null, tint = purple500, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(title, color = white, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = textMuted, fontSize = 12.sp)
        }
    }
}
