package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Must be called from a coroutine, since close() itself suspends.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
