/*
 * Adapts the three trailer-modal state holders into a (title, key) callback that fills them and
 * opens the modal.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.runtime.MutableState

internal class TrailerModalOpener(
    private val trailerModalTitle: MutableState<String>,
    private val trailerModalKey: MutableState<String>,
    private val showTrailerModal: MutableState<Boolean>
) : (String, String) -> Unit {
    override fun invoke(title: String, key: String) {
        trailerModalTitle.value = title
        trailerModalKey.value = key
        // The flag is raised last, after both values are written, so the modal opens with this
        // call's title and key.
        showTrailerModal.value = true
    }
}
