/*
 * Holds fixed composable lambdas for the settings UI's title, back arrow and retry label. Because
 * they are object fields, every use shares one lambda instance.
 */
package com.norlarel.fynecine.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlarel.fynecine.ui.theme.white

object ComposableSingletons {

    internal val titleText: @Composable () -> Unit = {
        Text(
            text = "Configurações",
            color = white,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Accessibility services read the
     * content description.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Voltar",
            tint = white
        )
    }

    /**
     * The RowScope receiver lets this lambda fill a Material button's content slot, which expects
     * RowScope content.
     */
    internal val retryButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Tentar Novamente")
    }
}
