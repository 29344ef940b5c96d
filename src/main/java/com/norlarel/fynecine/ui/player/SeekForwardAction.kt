/*
 * Wraps the view model's seek-forward call as a no-argument function value.
 */
package com.norlarel.fynecine.ui.player

internal class SeekForwardAction(private val receiver: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        receiver.seekForward()
    }
}
