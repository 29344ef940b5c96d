package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Cancellation during the animation surfaces here as CancellationException.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
