/*
 * Pairs a navigation route with its label and selected and unselected icons.
 */
package com.norlarel.fynecine.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val label: String,
    val route: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
