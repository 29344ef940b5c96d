/*
 * Suspending action that shows a fixed download message on the host state. It suspends until that
 * snackbar is dismissed.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class DownloadSnackbarAction(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    snackbarHostState.showSnackbar("Download iniciado!")
  }

}
