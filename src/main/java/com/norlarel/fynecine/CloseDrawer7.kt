package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Private top-level function, so it is not callable from other files.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
