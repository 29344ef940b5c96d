package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * RowScope receiver fits row content slots such as Button's; text stays white regardless of theme.
 */
private val closeAdLabel: @Composable RowScope.() -> Unit = {
    Text("FECHAR ANÚNCIO", color = Color.White)

}
