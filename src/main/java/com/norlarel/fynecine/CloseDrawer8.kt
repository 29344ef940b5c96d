package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Callers need a coroutine scope; a plain click handler cannot call this directly.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
