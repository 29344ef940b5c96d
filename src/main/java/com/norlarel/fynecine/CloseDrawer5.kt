package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Visible only in this file; other files need their own copy.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
