/*
 * Mirrors player events into the view model's UI state. Changes in playing status start or stop
 * the timer, playback state changes update buffering and duration, and errors store the
 * exception's message.
 */
package com.norlarel.fynecine.ui.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerStateListener(
    private val viewModel: PlayerViewModel,
    private val player: ExoPlayer
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(isPlaying = isPlaying)
        if (isPlaying) {
            viewModel.startTimer()
        } else {
            viewModel.stopTimer()
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                isBuffering = state == Player.STATE_BUFFERING,
                duration = player.duration.coerceAtLeast(0)
            )
    }

    override fun onPlayerError(error: PlaybackException) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(error = error.message)
    }
}
