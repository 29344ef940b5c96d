/*
 * Wraps the drawer's suspending close so that MainScaffold's click handlers can launch it.
 */
package com.norlarel.fynecine

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer finishes closing or the animation is cancelled.
 */
internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
