/*
 * Placeholder box that endlessly animates the alpha of its fill between 0.4 and 1, clipped to the
 * given shape.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.ui.theme.blackElevated

/** A loading placeholder that pulses while the real content is on its way. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(4.dp)) {
    // Each leg takes 900ms and Reverse bounces back, so one full pulse from dim to bright to dim
    // lasts 1.8 seconds. The transition runs for as long as the box stays in composition.
    val alpha by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "shimmerAlpha"
    )
    // Clip comes before background so the fill takes the shape's outline.
    Box(modifier.clip(shape).background(blackElevated.copy(alpha = alpha)))
}
