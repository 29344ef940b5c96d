/*
 * Wraps the view model's seekTo as a function taking the target position.
 */
package com.norlarel.fynecine.ui.player

internal class SeekToAction(private val receiver: PlayerViewModel) : (Long) -> Unit {
    override fun invoke(position: Long) {
        receiver.seekTo(position)
    }
}
