package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Returns only after the close animation completes, unless cancelled first.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
