package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Cancelling the calling coroutine makes close() throw CancellationException mid-animation.
 */
private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
