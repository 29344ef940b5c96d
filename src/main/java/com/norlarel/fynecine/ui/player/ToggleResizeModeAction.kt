/*
 * Wraps the view model's resize-mode toggle as a no-argument function value.
 */
package com.norlarel.fynecine.ui.player

internal class ToggleResizeModeAction(private val receiver: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        receiver.toggleResizeMode()
    }
}
