/*
 * Holds the label for the button that cancels an update in progress, as one fixed RowScope lambda
 * ready for a button's content slot and built once.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Internal, so the label is reachable only within this module.
 */
internal object ComposableSingletonsUpdateProgressDialog {
  /**
   * Color.Unspecified leaves the label color to the text style or the surrounding content color.
   */
  val cancelUpdateLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "CANCELAR ATUALIZAÇÃO",
        color = Color.Unspecified,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
  }
}
