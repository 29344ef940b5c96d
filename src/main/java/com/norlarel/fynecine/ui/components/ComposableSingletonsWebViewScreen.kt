/*
 * Holds the back-arrow icon for the web view screen's navigation button, as one fixed composable
 * lambda created once.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norlarel.fynecine.ui.theme.white

/**
 * Tinted with the theme's white rather than Color.White, unlike the other icon lambdas in this
 * package.
 */
internal object ComposableSingletonsWebViewScreen {
  /**
   * The AutoMirrored arrow flips in right-to-left layouts; "Voltar" is its spoken description.
   */
  val backIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Voltar",
        tint = white)
  }
}
