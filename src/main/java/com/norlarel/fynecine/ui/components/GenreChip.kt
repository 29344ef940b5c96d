/*
 * Draws a genre as a rounded, tappable pill.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.PurpleDim
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.white

/**
 * Modifier order matters here: clip then background fill the pill, border draws the faint outline
 * on the same 20 dp shape, and clickable comes before padding so the whole pill, padding included,
 * takes taps.
 */
@Composable
fun GenreChip(title: String, onClick: () -> Unit) {
    Text(
        text = title,
        color = white,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(PurpleDim)
            .border(1.dp, purple500.copy(alpha = 0.4f), RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
