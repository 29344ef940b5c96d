/*
 * Holds two fixed composable lambdas for a notification bottom sheet: a faint drag handle for the
 * sheet's dragHandle slot, and an icon-then-text label for a mark-all-read button. Each is built
 * once as a value, so passing it into a slot does not create a new lambda on recomposition.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only the drag handle carries the opt-in, because BottomSheetDefaults is experimental Material 3
 * API; the RowScope label needs none, and the 6 dp spacer keeps its icon off the text.
 */
internal object ComposableSingletonsNotificationBottomSheet {
  /**
   * Gray at 40% alpha draws a lighter drag handle than plain gray.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  val dragHandle: @Composable () -> Unit = {
      BottomSheetDefaults.DragHandle(
        color = Color.Gray.copy(alpha = 0.4f))
  }

  /**
   * The icon has no description because the text beside it names the action. Color.Unspecified
   * makes the text take its style or surrounding content color.
   */
  val markAllReadLabel: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = Icons.Outlined.DoneAll,
        contentDescription = null,
        modifier = Modifier.size(18.dp))
      Spacer(modifier = Modifier.width(6.dp))
      Text(
        text = "Ler tudo",
        color = Color.Unspecified,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold)
  }
}
