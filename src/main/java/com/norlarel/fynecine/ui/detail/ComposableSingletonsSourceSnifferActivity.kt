package com.norlarel.fynecine.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Static instances of `@Composable` lambdas that are shared and never capture state.
 */
internal object ComposableSingletonsSourceSnifferActivity {
    /**
     * Back arrow from the AutoMirrored set, so it flips in right-to-left layouts. It is tinted
     * Color.White rather than the theme white used in the other files.
     */
    @JvmField
    val backArrowIcon: @Composable () -> Unit = {
        // No modifier is passed, so the icon keeps its default size.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }

}
