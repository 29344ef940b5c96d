/*
 * Prepares playback for one item in stages: it picks a start position, resolves the link with its
 * headers and cookies, and builds a media source that reads through the download cache. It then
 * either reloads the existing player or builds a new one. A failed link resolution or a blank url
 * is written to the UI state as an error and ends setup before any player is touched. Only a newly
 * built player gets a PlayerStateListener and a timer start here.
 */
package com.norlarel.fynecine.ui.player

import android.app.Application

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.utils.Resource
import java.io.File

internal suspend fun PlayerViewModel.initializePlayerSource(
    contentType: String,
    episodeId: Int?,
    contentId: String?,
    forcedStartPosition: Long = 0L,
    forcedVideoUrl: String? = null,
    forcedHeaders: Map<String, String>? = null,
    forcedCookies: String? = null,
    linkType: String? = null,
    displayTitle: String? = null,
    title: String? = null
) {
    // Episodes are keyed by episode id with an "ep_" prefix, so episode 42 becomes "ep_42".
    // Anything else uses contentId, which may be null and then skips the saved-progress lookup.
    val progressKey =
        if (contentType == "episode" && episodeId != null) "ep_$episodeId" else contentId
    val profileId =
        sessionManager.getProfileIdSync()
    // A guest id is looked up only when no profile is active, so at most one of the two ids is
    // non-null.
    val guestId =
        if (profileId == null) sessionManager.getGuestIdSync() else null
    var localPosition =
        forcedStartPosition
    // A forced start position wins; saved progress is only read when none was given, and missing
    // progress means starting at 0. Both are in seconds; the player seeks in milliseconds.
    if (localPosition <= 0L && progressKey != null) {
        localPosition = watchProgressRepository.getLocalProgress(
            progressKey,
            contentType,
            profileId,
            guestId
        )?.progress ?: 0L
    }
    var actualUrl =
        forcedVideoUrl
    val actualHeaders =
        forcedHeaders?.toMutableMap()
            ?: mutableMapOf()
    var actualCookies =
        forcedCookies
    // Only private and mp4 links with a non-blank url are resolved. Any other link type clears
    // currentResolvedUrl and plays the forced url as given.
    if ((linkType == "private" || linkType == "mp4") && !forcedVideoUrl.isNullOrBlank()) {
        val source = contentRepository.resolvePrivateLink(forcedVideoUrl)
        // A result that is neither Success nor Error keeps the forced url.
        if (source is Resource.Success) {
            actualUrl =
                source.data.url
            this.currentResolvedUrl =
                source.data.url
            // Resolver headers are merged over the forced ones, so the resolver's value wins when
            // a key clashes.
            source.data.headers?.let {
                actualHeaders.putAll(it.toMap())
            }
            source.data.cookies?.let {
                actualCookies = it
            }
        } else if (source is Resource.Error) {
            this._uiState.value =
                this._uiState.value.copy(error = source.message)
            return
        }
    } else {
        this.currentResolvedUrl = null
    }

    // A blank url, whether forced or resolved, ends setup with a fixed error message.
    if (actualUrl.isNullOrBlank()) {
        this._uiState.value = this._uiState.value.copy(error = "Não foi possível carregar o vídeo.")
        return
    }

    // A download arrives with its folder as the url; its media is in the download cache under its request.
    val download = (getApplication<Application>() as FynecineApplication).downloadTracker.downloads.value[contentId]
        ?.takeIf { File(actualUrl).isDirectory }
    // A matching download rebuilds the item from its stored request instead of the folder path.
    // Otherwise the item is just the url. Title and poster metadata are set either way.
    val mediaItem = (download?.request?.toMediaItem()?.buildUpon() ?: MediaItem.Builder().setUri(actualUrl))
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(displayTitle)
                .setArtworkUri(contentPoster?.let {
                    android.net.Uri.parse(
                        it
                    )
                }).build()
        ).build()

    val httpDataSourceFactory = DefaultHttpDataSource.Factory()
    httpDataSourceFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
    // Allowing cross-protocol redirects keeps an http to https hop, or the reverse, from failing
    // the request.
    httpDataSourceFactory.setAllowCrossProtocolRedirects(true)
    // Private links need a matching Referer/Origin unless the resolver already supplied them
    if (linkType == "private") {
        if (!actualHeaders.containsKey("Referer")) {
            actualHeaders["Referer"] = "https://media.example"
        }
        if (!actualHeaders.containsKey("Origin")) {
            actualHeaders["Origin"] = "https://media.example"
        }
    }
    // Cookies go out as a Cookie header. They are merged into the header map when there are
    // headers, or sent as the only default property otherwise. With neither, no default properties
    // are set.
    if (actualHeaders.isNotEmpty()) {
        if (!actualCookies.isNullOrEmpty()) {
            actualHeaders["Cookie"] = actualCookies
        }
        httpDataSourceFactory.setDefaultRequestProperties(actualHeaders)
    } else if (!actualCookies.isNullOrEmpty()) {
        httpDataSourceFactory.setDefaultRequestProperties(mapOf("Cookie" to actualCookies))
    }

    // DefaultDataSource reads local file and content uris itself and passes http(s) requests to
    // the configured http factory.
    val upstreamFactory =
        DefaultDataSource.Factory(getApplication<Application>(), httpDataSourceFactory)
    // Reads from the download cache when available, without writing streamed data into it
    val cacheDataSourceFactory = CacheDataSource.Factory()
        .setCache((getApplication<Application>() as FynecineApplication).downloadTracker.downloadCache)
        .setUpstreamDataSourceFactory(upstreamFactory)
        .setCacheWriteDataSinkFactory(null)
    val mediaSourceFactory =
        DefaultMediaSourceFactory(cacheDataSourceFactory)

    // A reused player gets the new source through a media source built with this link's headers
    // and cookies.
    if (this.player != null) {
        val exoPlayer =
            this.player!!
        // Stopping and clearing first drops the previous item, and the seek comes after prepare so
        // it applies to the new source.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        exoPlayer.setMediaSource(mediaSourceFactory.createMediaSource(mediaItem))
        exoPlayer.prepare()
        // For example, 90 seconds of saved progress seeks to 90000 ms.
        if (localPosition > 0L) exoPlayer.seekTo(localPosition * 1000)
        exoPlayer.playWhenReady = true
        // Reloading clears any earlier error and leaves zap mode and the channel list, showing a
        // null title as empty.
        this._uiState.value =
            this._uiState.value.copy(
                error = null,
                currentTitle = title.orEmpty(),
                isZapMode = false,
                showChannelList = false,
                zapChannelName = null
            )
        return
    }

    // The factory is given at build time, so setMediaItem below goes through the same cache,
    // headers and cookies.
    this.player = ExoPlayer.Builder(getApplication<Application>())
        .setMediaSourceFactory(mediaSourceFactory)
        .build()
        .apply {
            this.setMediaItem(mediaItem)
            // Passing true lets the player manage audio focus itself.
            this.setAudioAttributes(androidx.media3.common.AudioAttributes.DEFAULT, true)
            this.prepare()
            if (localPosition > 0L) seekTo(localPosition * 1000)
            this.playWhenReady = true
            // The listener is added only here, so a reused player keeps whatever listeners it
            // already had.
            this.addListener(
                PlayerStateListener(
                    this@initializePlayerSource,
                    this
                )
            )
        }

    this.startTimer()
}
