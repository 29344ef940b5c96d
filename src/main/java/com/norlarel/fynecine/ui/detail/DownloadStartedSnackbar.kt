/*
 * Suspends while a fixed snackbar message is shown on the given host.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.material3.SnackbarHostState

internal suspend fun showDownloadStartedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Download iniciado!")
}
