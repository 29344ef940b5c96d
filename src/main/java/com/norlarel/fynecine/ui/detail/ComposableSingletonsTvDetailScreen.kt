package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.theme.white

/**
 * Static instances of `@Composable` lambdas that are shared and never capture state.
 */
internal object ComposableSingletonsTvDetailScreen {
    /**
     * PlayArrow icon at 40.dp, tinted white. This is the same content as playIcon in
     * the other object, but it is a separate instance.
     */
    @JvmField
    val playIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = white
        )
    }

    /**
     * A 40.dp vertical Spacer as a lazy item, with the LazyItemScope unused.
     */
    @JvmField
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(40.dp))
    }

}
