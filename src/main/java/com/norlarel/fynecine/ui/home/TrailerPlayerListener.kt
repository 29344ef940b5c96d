/*
 * Plays one trailer in a YouTube player: when the player reports ready, it loads the video whose
 * key was given at construction.
 */
package com.norlarel.fynecine.ui.home

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class TrailerPlayerListener internal constructor(
    private val trailerKey: String,
) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        // A start time of 0.0f plays the trailer from the beginning.
        youTubePlayer.loadVideo(trailerKey, 0.0f)
    }
}
