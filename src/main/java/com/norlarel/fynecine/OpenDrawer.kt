/*
 * Module-internal helper that suspends until the Material 3 drawer finishes opening, so callers
 * need a coroutine scope.
 */
package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
