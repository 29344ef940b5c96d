/*
 * Wraps the view model's seek-back call as a no-argument function value.
 */
package com.norlarel.fynecine.ui.player

internal class SeekBackAction(private val receiver: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        receiver.seekBack()
    }
}
