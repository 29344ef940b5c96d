/*
 * Draws a full-screen, centred maintenance notice on black: a decorative icon, a bold title and a
 * secondary line of text.
 */
package com.norlarel.fynecine.ui.maintenance

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** Shown while the server is in maintenance mode, with the title and text it gives. */
@Composable
fun MaintenanceScreen(title: String?, description: String?) {
    Column(
        modifier = Modifier.fillMaxSize().background(black).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative, so it has no content description for screen readers.
        Icon(Icons.Filled.Build, contentDescription = null, tint = purple500, modifier = Modifier.size(64.dp))
        Spacer(Modifier.height(24.dp))
        // A null, empty or whitespace-only title falls back to the built-in heading. For example,
        // a title of "  " shows "Em manutenção".
        Text(
            text = title?.takeIf { it.isNotBlank() } ?: "Em manutenção",
            color = white,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))
        // The description follows the same rule: only non-blank text from the server replaces the
        // default sentence.
        Text(
            text = description?.takeIf { it.isNotBlank() } ?: "Estamos fazendo melhorias. Volte em instantes.",
            color = textSecondary,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}
