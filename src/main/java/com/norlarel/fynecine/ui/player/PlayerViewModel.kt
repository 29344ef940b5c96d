/*
 * Holds playback for one player screen. It stores the content and skip markers passed to start,
 * prepares the player through initializePlayerSource and publishes a PlayerUiState for the screen.
 * A one-second timer, started and stopped by the caller, copies position and duration into the
 * state, toggles skip-intro, forwards position to the progress listener and opens the next-episode
 * countdown. When the countdown ends or the user accepts, the fields switch to the next episode
 * and the source is prepared again. Clearing the ViewModel releases the player.
 */
package com.norlarel.fynecine.ui.player

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.PlayerNextEpisode
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import com.norlarel.fynecine.ui.components.WatchProgressListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast requires the application to be FynecineApplication; any other Application throws
     * here.
     */
    private val app = application as FynecineApplication
    val sessionManager: SessionManager = app.sessionManager
    val watchProgressRepository: WatchProgressRepository = app.watchProgressRepository
    val contentRepository: ContentRepository = app.contentRepository

    /**
     * This is internal, so other code in this module may write it. Outside readers get the
     * read-only uiState.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * Every control method returns early while this is null. onCleared releases the player and
     * sets this back to null.
     */
    var player: ExoPlayer? = null
    var currentResolvedUrl: String? = null
    var contentPoster: String? = null

    /**
     * This is never reset, so start runs at most once per ViewModel.
     */
    private var started = false
    private var timerJob: Job? = null
    private var countdownJob: Job? = null
    private var progressListener: WatchProgressListener? = null

    private var url: String? = null
    private var title: String? = null
    private var headers: Map<String, String>? = null
    private var contentId: String? = null
    private var contentType = "movie"
    private var seriesId: Int? = null
    private var seasonId: Int? = null
    private var episodeId: Int? = null
    private var linkId: String? = null
    private var linkType: String? = null
    /**
     * Skip markers are in seconds, while player positions are in milliseconds.
     */
    private var skipIntroStart: Int? = null
    private var skipIntroEnd: Int? = null
    private var skipEndingStart: Int? = null
    private var skipEndingEnd: Int? = null
    private var nextEpisode: PlayerNextEpisode? = null
    /**
     * Once true, updatePosition no longer reopens the next-episode countdown.
     */
    private var nextEpisodeDismissed = false

    /** Starts playback once per ViewModel; a recreated activity keeps the running player. */
    fun start(
        url: String?,
        title: String?,
        headers: Map<String, String>?,
        contentId: String?,
        contentType: String?,
        seriesId: Int?,
        seasonId: Int?,
        episodeId: Int?,
        linkId: String?,
        linkType: String?,
        startPosition: Long,
        skipIntroStart: Int?,
        skipIntroEnd: Int?,
        skipEndingStart: Int?,
        skipEndingEnd: Int?,
        nextEpisode: PlayerNextEpisode?,
        poster: String?
    ) {
        // On a repeat call the whole body is skipped, so any new arguments are ignored.
        if (started) return
        started = true
        this.url = url
        this.title = title
        this.headers = headers
        this.contentId = contentId
        // A null type defaults to "movie".
        this.contentType = contentType ?: "movie"
        this.seriesId = seriesId
        this.seasonId = seasonId
        this.episodeId = episodeId
        this.linkId = linkId
        this.linkType = linkType
        this.skipIntroStart = skipIntroStart
        this.skipIntroEnd = skipIntroEnd
        this.skipEndingStart = skipEndingStart
        this.skipEndingEnd = skipEndingEnd
        this.nextEpisode = nextEpisode
        contentPoster = poster
        // The titles are published before the player is prepared, so the overlay shows them at
        // once.
        _uiState.value = _uiState.value.copy(currentTitle = title.orEmpty(), nextEpisodeTitle = nextEpisode?.title)
        viewModelScope.launch {
            // The stored, already-defaulted contentType is used here. The other arguments come
            // straight from start's parameters.
            initializePlayerSource(
                contentType = this@PlayerViewModel.contentType,
                episodeId = episodeId,
                contentId = contentId,
                forcedStartPosition = startPosition,
                forcedVideoUrl = url,
                forcedHeaders = headers,
                linkType = linkType,
                displayTitle = title,
                title = title
            )
            // This runs after initializePlayerSource returns, so the listener goes onto the player
            // that call set up.
            attachProgressListener()
        }
    }

    /** Saved progress is kept per profile, the same id initializePlayerSource reads it with. */
    private fun attachProgressListener() {
        // Any old listener is removed before the contentId check. With a player but no content id,
        // the old listener is dropped and no new one is added.
        val exoPlayer = player ?: return
        progressListener?.let { exoPlayer.removeListener(it) }
        val id = contentId ?: return
        // contentType, season and episode are fixed when the listener is built. The callback reads
        // seriesId, linkId, url, title, poster and the skip markers only when it fires, so it
        // saves whatever those fields hold at that time.
        val listener = WatchProgressListener(
            contentId = id,
            contentType = contentType,
            seasonId = seasonId,
            episodeId = episodeId,
            userId = sessionManager.getProfileIdSync()
        ) { savedId, position, duration, type, userId, season, episode ->
            watchProgressRepository.saveProgress(
                contentId = savedId,
                progress = position,
                duration = duration,
                contentType = type,
                userId = userId,
                seriesId = seriesId,
                seasonId = season,
                episodeId = episode,
                linkId = linkId,
                linkType = linkType,
                linkUrl = url,
                title = title,
                poster = contentPoster,
                skipIntroStart = skipIntroStart,
                skipIntroEnd = skipIntroEnd,
                skipEndingStart = skipEndingStart,
                skipEndingEnd = skipEndingEnd
            )
        }
        listener.attachToPlayer(exoPlayer)
        exoPlayer.addListener(listener)
        progressListener = listener
    }

    fun startTimer() {
        // A running timer is kept as it is, so repeated calls never start a second loop.
        if (timerJob?.isActive == true) return
        timerJob = viewModelScope.launch {
            while (isActive) {
                updatePosition()
                // This one-second cadence sets how precise the displayed position and the
                // skip-intro and ending checks are.
                delay(1000)
            }
        }
    }

    fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun updatePosition() {
        val exoPlayer = player ?: return
        val position = exoPlayer.currentPosition
        // ExoPlayer reports an unknown duration as negative; it is stored as 0, which hides the
        // seek bar.
        val duration = exoPlayer.duration.coerceAtLeast(0)
        // Whole seconds are used, truncated, for comparing with the markers.
        val seconds = position / 1000
        val introStart = skipIntroStart
        val introEnd = skipIntroEnd
        // Skip-intro shows while start ≤ seconds < end. With markers 30 and 90, it shows from 30
        // 000 ms through 89 999 ms.
        _uiState.value = _uiState.value.copy(
            currentPosition = position,
            bufferedPosition = exoPlayer.bufferedPosition,
            duration = duration,
            showSkipIntro = introStart != null && introEnd != null && seconds >= introStart && seconds < introEnd
        )
        progressListener?.onPlayerPositionUpdate(exoPlayer)
        // The next-episode card opens at the ending marker, or in the last 10 s without one.
        val endingAt = skipEndingStart?.toLong() ?: if (duration > 0) duration / 1000 - NEXT_EPISODE_SECONDS else null
        // This is checked on every tick. showNextEpisode ignores repeats while its countdown is
        // running.
        if (nextEpisode != null && !nextEpisodeDismissed && endingAt != null && seconds >= endingAt) {
            showNextEpisode()
        }
    }

    private fun showNextEpisode() {
        // A running countdown is left alone, so later ticks do not restart it.
        if (countdownJob?.isActive == true) return
        countdownJob = viewModelScope.launch {
            // Publishes 10 down to 1, one second apart, then plays the next episode on its own
            // about ten seconds after the card opens.
            for (left in AUTOPLAY_SECONDS downTo 1) {
                _uiState.value = _uiState.value.copy(showNextEpisode = true, autoPlayCountdown = left)
                delay(1000)
            }
            playNextEpisode()
        }
    }

    fun dismissNextEpisode() {
        nextEpisodeDismissed = true
        // Cancelling also stops the automatic playNextEpisode call at the end of the countdown
        // loop.
        countdownJob?.cancel()
        _uiState.value = _uiState.value.copy(showNextEpisode = false, autoPlayCountdown = null)
    }

    fun playNextEpisode() {
        // Without a next episode this does nothing. Clearing nextEpisode below makes a second call
        // a no-op and stops updatePosition from reopening the card.
        val next = nextEpisode ?: return
        countdownJob?.cancel()
        nextEpisode = null
        // contentId, seriesId, seasonId and headers are kept from the first item. Only the
        // episode-specific fields are replaced.
        contentType = "episode"
        episodeId = next.episodeId
        linkId = next.linkId
        linkType = next.linkType
        url = next.url
        title = next.title
        skipIntroStart = next.skipIntroStart
        skipIntroEnd = next.skipIntroEnd
        skipEndingStart = next.skipEndingStart
        skipEndingEnd = next.skipEndingEnd
        // Skip-intro is cleared now, and the next tick recomputes it from the new markers.
        _uiState.value = _uiState.value.copy(
            showNextEpisode = false,
            autoPlayCountdown = null,
            nextEpisodeTitle = null,
            showSkipIntro = false
        )
        viewModelScope.launch {
            // Unlike start, no start position is passed here.
            initializePlayerSource(
                contentType = "episode",
                episodeId = next.episodeId,
                contentId = contentId,
                forcedVideoUrl = next.url,
                forcedHeaders = headers,
                linkType = next.linkType,
                displayTitle = next.title,
                title = next.title
            )
            attachProgressListener()
        }
    }

    fun skipIntro() {
        // The marker is in seconds: an end of 90 seeks to 90 000 ms. With no end marker, nothing
        // happens.
        skipIntroEnd?.let { seekTo(it * 1000L) }
    }

    fun seekBack() {
        val exoPlayer = player ?: return
        // Clamped at 0, so pressing back at 4 s goes to 0 rather than −6 s.
        seekTo((exoPlayer.currentPosition - SEEK_STEP_MS).coerceAtLeast(0))
    }

    fun seekForward() {
        val exoPlayer = player ?: return
        val target = exoPlayer.currentPosition + SEEK_STEP_MS
        val duration = exoPlayer.duration
        // The target is clamped only when the duration is known. At 1:55 of a 2:00 video, forward
        // lands on 2:00.
        seekTo(if (duration > 0) target.coerceAtMost(duration) else target)
    }

    fun seekTo(position: Long) {
        val exoPlayer = player ?: return
        exoPlayer.seekTo(position)
        // The state is updated at once, so the slider does not jump back before the next timer
        // tick.
        _uiState.value = _uiState.value.copy(currentPosition = position)
    }

    fun togglePlayPause() {
        val exoPlayer = player ?: return
        // Only the player changes here; the UI state's isPlaying is not set by this method.
        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
    }

    fun toggleResizeMode() {
        // Cycles fit → zoom → fill → fit. Any other mode restarts at fit.
        val next = when (_uiState.value.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        _uiState.value = _uiState.value.copy(resizeMode = next)
    }

    fun toggleControls() {
        _uiState.value = _uiState.value.copy(isControlsVisible = !_uiState.value.isControlsVisible)
    }

    fun setBrightness(value: Float) {
        // This only records the value in the state; nothing else in this class uses it.
        _uiState.value = _uiState.value.copy(brightness = value)
    }

    fun setVolume(value: Float) {
        // Applied to both the player and the state. With no player, only the state changes.
        player?.volume = value
        _uiState.value = _uiState.value.copy(volume = value)
    }

    fun setPipMode(inPip: Boolean) {
        _uiState.value = _uiState.value.copy(isInPipMode = inPip)
    }

    /**
     * Stops the timer and countdown, then releases the player and drops the reference so later
     * calls see null.
     */
    override fun onCleared() {
        stopTimer()
        countdownJob?.cancel()
        player?.release()
        player = null
    }

    private companion object {
        /**
         * The seek step is ten seconds. The countdown length and the lead-in before the end
         * without a marker are also ten seconds each.
         */
        const val SEEK_STEP_MS = 10_000L
        const val AUTOPLAY_SECONDS = 10
        const val NEXT_EPISODE_SECONDS = 10
    }
}
