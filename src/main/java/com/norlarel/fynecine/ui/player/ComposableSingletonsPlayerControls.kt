/*
 * Holds white Material icons for the player controls as composable lambdas stored once in an
 * object, so every reference reuses the same lambda instance instead of creating a new one at each
 * call site. Each entry takes no parameters and draws a single icon. Every icon passes a null
 * contentDescription, so none of them adds an accessibility label of its own.
 */
package com.norlarel.fynecine.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsPlayerControls {
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }
    val settingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = null,
            tint = Color.White
        )
    }
    /**
     * The seek icons are fixed at 40.dp. The back, settings and resize icons pass no modifier, so
     * they keep the default icon size.
     */
    val seekBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Replay10,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Color.White
        )
    }
    val seekForwardIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Forward10,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Color.White
        )
    }
    /**
     * This always shows the fullscreen glyph, because nothing here reads or switches on the
     * current resize mode.
     */
    val resizeModeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Fullscreen,
            contentDescription = null,
            tint = Color.White
        )
    }
}
