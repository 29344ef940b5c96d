package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * File-private, so this same name in other files does not clash.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
