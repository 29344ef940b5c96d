/*
 * Wraps the view model's play/pause toggle as a no-argument function value.
 */
package com.norlarel.fynecine.ui.player

internal class TogglePlayPauseAction(private val receiver: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        receiver.togglePlayPause()
    }
}
