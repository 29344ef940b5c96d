/*
 * Holds the player screen's state as one immutable value with defaults for a fresh player,
 * covering playback progress, control visibility, picture-in-picture, episode prompts, device
 * search for casting and zap mode.
 */
package com.norlarel.fynecine.ui.player

import com.norlarel.fynecine.cast.DlnaDevice

/**
 * Being a data class, each change is a new instance made with copy(). Position, buffer and
 * duration all start at zero, volume at 1.0 and brightness at 0.5.
 */
data class PlayerUiState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val currentPosition: Long = 0L,
    val bufferedPosition: Long = 0L,
    val duration: Long = 0L,
    val isControlsVisible: Boolean = true,
    val error: String? = null,
    val volume: Float = 1.0f,
    val brightness: Float = 0.5f,
    val resizeMode: Int = 0,
    val isInPipMode: Boolean = false,
    val showSkipIntro: Boolean = false,
    val showNextEpisode: Boolean = false,
    val nextEpisodeTitle: String? = null,
    val autoPlayCountdown: Int? = null,  // null = no countdown active
    val currentTitle: String = "",         // current playing media title
    val showCastModal: Boolean = false,
    val isDlnaSearching: Boolean = false,
    val dlnaDevices: List<DlnaDevice> = emptyList(),
    val isFavorite: Boolean = false,
    val isZapMode: Boolean = false,
    val showChannelList: Boolean = false,
    val zapChannelName: String? = null
)
