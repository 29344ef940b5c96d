/*
 * Holds the two fixed composable lambdas that ContinueWatchingRow passes as slot content: the
 * remove button's icon and the clear-all button's label. Because they are stored as values in an
 * object, each is created once and reused on every recomposition.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Internal, so only this module can reach these lambdas.
 */
internal object ComposableSingletonsContinueWatchingUI {
  /**
   * Fixed 16 dp white icon; "Remover" is the text screen readers announce for it.
   */
  val removeIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Remover",
        modifier = Modifier.size(16.dp),
        tint = Color.White)
  }

  /**
   * The RowScope receiver lets this fill a row-content slot; alpha 0.8 softens the red.
   */
  val clearAllLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "Limpar Tudo",
        color = Color.Red.copy(alpha = 0.8f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
  }
}
