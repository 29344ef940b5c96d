/*
 * Row-scoped composable content that shows the fixed skip text in white at 60% opacity, usable in
 * any slot expecting RowScope content.
 */
package com.norlarel.fynecine.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val skipLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "Pular",
        color = Color.White.copy(alpha = 0.6f),
    )
}
