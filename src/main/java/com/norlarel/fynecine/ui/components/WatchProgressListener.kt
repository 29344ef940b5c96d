package com.norlarel.fynecine.ui.components

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A Player.Listener that tracks and saves media watch progress.
 * Saves are rate-limited to at most once every 5 seconds.
 */
class WatchProgressListener(
    private val contentId: String,
    private val contentType: String = "movie",
    private val seasonId: Int? = null,
    private val episodeId: Int? = null,
    private val userId: Int? = null,
    private val onSaveProgress: suspend (
        contentId: String,
        positionSeconds: Long,
        durationSeconds: Long,
        contentType: String,
        userId: Int?,
        seasonId: Int?,
        episodeId: Int?
    ) -> Unit = { _, _, _, _, _, _, _ -> }
) : Player.Listener {

    private var lastSaveTime: Long = 0L
    private val SAVE_INTERVAL_MS = 5000L // Save max once every 5 seconds
    private var playerRef: WeakReference<ExoPlayer>? = null
    private var currentDurationMs: Long = 0L

    fun setDuration(durationMs: Long) {
        currentDurationMs = durationMs
    }

    fun attachToPlayer(player: ExoPlayer) {
        playerRef = WeakReference(player)
        currentDurationMs = player.duration
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        val activePlayer = playerRef?.get()
        // Uses the stored duration when no player was attached, the weak reference has been
        // cleared or the player does not know its duration yet.
        val effectiveDuration = activePlayer?.duration?.takeIf { it != C.TIME_UNSET } ?: currentDurationMs
        saveProgressIfNeeded(newPosition.positionMs, effectiveDuration)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {}

    override fun onIsPlayingChanged(isPlaying: Boolean) {}

    /**
     * Attaches the player and saves its progress while it is playing.
     */
    fun onPlayerPositionUpdate(player: ExoPlayer) {
        // While paused, updates neither attach the player nor save progress.
        if (player.isPlaying) {
            attachToPlayer(player)
            saveProgressIfNeeded(player.currentPosition, player.duration)
        }
    }

    private fun saveProgressIfNeeded(currentPos: Long, duration: Long) {
        val now = System.currentTimeMillis()
        // The first call always saves, because lastSaveTime starts at 0. After that, calls less
        // than 5000 ms after the last save are dropped, not queued.
        if (now - lastSaveTime >= SAVE_INTERVAL_MS) {
            // The timestamp is set before the save runs, so a save that fails still uses up the
            // 5-second window.
            lastSaveTime = now
            GlobalScope.launch {
                try {
                    // Milliseconds are truncated to whole seconds by integer division, e.g. 90500
                    // ms is sent as 90.
                    onSaveProgress(
                        contentId,
                        currentPos / 1000L,
                        duration / 1000L,
                        contentType,
                        userId,
                        seasonId,
                        episodeId
                    )
                } catch (e: Exception) {
                    // A failed save is only printed and never reaches the player.
                    e.printStackTrace()
                }
            }
        }
    }
}
