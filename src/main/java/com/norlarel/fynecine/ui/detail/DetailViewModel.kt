/*
 * Holds the state of one detail screen for a movie, series or TV channel, along with its comments,
 * downloads and casting. Each load method records the slug and type, then collects a repository
 * flow into _state. A profile watcher started in init uses that recorded pair to force a reload
 * whenever the profile or kids flag changes. Comment posting and deletion edit the comment list
 * inside the current success state. For casting, openCastModal stores a pending URL, title and
 * poster; loadRemoteMedia consumes them when a Cast session starts or resumes, or when
 * castToChromecast finds a connected session. DLNA discovery runs while the modal is shown, and
 * onCleared unregisters the Cast listener and stops discovery.
 */
package com.norlarel.fynecine.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.media.MediaRouter
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.model.DownloadLink
import com.norlarel.fynecine.data.model.Episode
import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The repositories, session manager and state flows are internal so the same module can reach
 * them, such as the extension load functions named in the method docs below.
 */
class DetailViewModel(
    internal val contentRepository: ContentRepository,
    internal val authRepository: AuthRepository,
    internal val watchProgressRepository: WatchProgressRepository,
    private val downloadRepository: com.norlarel.fynecine.data.repository.DownloadRepository,
    internal val sessionManager: SessionManager,
    private val application: android.app.Application
) : ViewModel() {

    /**
     * Starts as Loading. Every load collector replaces it wholesale, while the comment methods
     * copy only the Movie or Series success variant.
     */
    internal val _state = MutableStateFlow<DetailUiState>(DetailUiState.Loading)
    val state: StateFlow<DetailUiState> = _state

    /**
     * The season index starts at 0. selectSeason stores any value without a bounds check, so
     * readers must check it against the season list.
     */
    private val _selectedSeason = MutableStateFlow(0)
    val selectedSeason: StateFlow<Int> = _selectedSeason

    /**
     * Both fields are set before each load launches its coroutine, so a profile change during a
     * fetch already knows what to reload. A null slug means nothing has been loaded yet.
     */
    internal var lastLoadedSlug: String? = null
    internal var lastLoadedType: String? = null // "movie" | "series" | "tv"

    /**
     * Read only once in init, so later changes in the session are not reflected here.
     */
    private val _isSecurityMode = MutableStateFlow(false)
    val isSecurityMode: StateFlow<Boolean> = _isSecurityMode

    /**
     * Built with the application context, so it lives as long as this ViewModel rather than any
     * Activity.
     */
    private val dlnaManager = com.norlarel.fynecine.cast.DlnaManager(application)

    private val _showCastModal = MutableStateFlow(false)
    val showCastModal: StateFlow<Boolean> = _showCastModal

    internal val _isDlnaSearching = MutableStateFlow(false)
    val isDlnaSearching: StateFlow<Boolean> = _isDlnaSearching

    internal val _dlnaDevices = MutableStateFlow<List<com.norlarel.fynecine.cast.DlnaDevice>>(emptyList())
    val dlnaDevices: StateFlow<List<com.norlarel.fynecine.cast.DlnaDevice>> = _dlnaDevices

    internal val _isKids = MutableStateFlow(false)
    val isKids: StateFlow<Boolean> = _isKids

    /**
     * Defaults to true until the init snapshot arrives. A load that reaches Success before that
     * read will still fetch comments.
     */
    internal val _isCommentsEnabled = MutableStateFlow(true)
    val isCommentsEnabled: StateFlow<Boolean> = _isCommentsEnabled

    private val _isSendingComment = MutableStateFlow(false)
    val isSendingComment: StateFlow<Boolean> = _isSendingComment

    /**
     * A null value means no message is shown. postComment sets it, and the UI resets it through
     * clearCommentStatus.
     */
    private val _commentStatus = MutableStateFlow<String?>(null)
    val commentStatus: StateFlow<String?> = _commentStatus

    /**
     * Holds null until the session emits. The upstream stays subscribed for 5 seconds after the
     * last collector leaves, so a quick configuration change does not restart it.
     */
    val adsSettings = sessionManager.adsSettings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        // Each first() takes a single snapshot. The three reads run in sequence inside one
        // coroutine.
        viewModelScope.launch {
            _isSecurityMode.value = sessionManager.securityMode.first()
            _isKids.value = sessionManager.isKids.first()
            _isCommentsEnabled.value = sessionManager.isCommentsEnabled.first()
        }

        // Auto-refresh when profile changes
        viewModelScope.launch {
            // combine emits once both flows have a value and again whenever either changes. Each
            // emission refreshes _isKids even when nothing is loaded.
            kotlinx.coroutines.flow.combine(
                sessionManager.profileId,
                sessionManager.isKids
            ) { profileId, isKids -> Pair(profileId, isKids) }
                .collect { (profileId, isKids) ->
                    _isKids.value = isKids
                    // When no slug is recorded the emission only updates the kids flag and skips
                    // any reload.
                    val slug = lastLoadedSlug ?: return@collect
                    // A recorded type outside these three values triggers no reload.
                    when (lastLoadedType) {
                        "movie" -> loadMovie(slug, forceRefresh = true)
                        "series" -> loadSeries(slug, forceRefresh = true)
                        "tv" -> loadTvChannel(slug, forceRefresh = true)
                    }
                }
        }

        // Collect discovered DLNA devices
        viewModelScope.launch {
            // This collection and the one below run until viewModelScope is cancelled, mirroring
            // the manager's flows into this ViewModel's own flows.
            dlnaManager.discoveredDevices.collect { devices ->
                _dlnaDevices.value = devices
            }
        }

        // Collect DLNA discovery status
        viewModelScope.launch {
            dlnaManager.isSearching.collect { searching ->
                _isDlnaSearching.value = searching
            }
        }

        // Register Cast Session Listener
        setupCastListener()
    }

    /**
     * The listener instance is kept so onCleared can remove exactly the object that was
     * registered.
     */
    private var castSessionManagerListener: com.google.android.gms.cast.framework.SessionManagerListener<com.google.android.gms.cast.framework.CastSession>? = null

    private fun setupCastListener() {
        // Only the started and resumed callbacks act. Both hand the session to loadRemoteMedia,
        // which does nothing unless a cast URL is pending.
        castSessionManagerListener = object : com.google.android.gms.cast.framework.SessionManagerListener<com.google.android.gms.cast.framework.CastSession> {
            override fun onSessionStarted(session: com.google.android.gms.cast.framework.CastSession, sessionId: String) {
                loadRemoteMedia(session)
            }

            override fun onSessionResumed(session: com.google.android.gms.cast.framework.CastSession, wasSuspended: Boolean) {
                loadRemoteMedia(session)
            }

            override fun onSessionStarting(session: com.google.android.gms.cast.framework.CastSession) {}
            override fun onSessionEnding(session: com.google.android.gms.cast.framework.CastSession) {}
            override fun onSessionResuming(session: com.google.android.gms.cast.framework.CastSession, sessionId: String) {}
            override fun onSessionStartFailed(session: com.google.android.gms.cast.framework.CastSession, error: Int) {}
            override fun onSessionEnded(session: com.google.android.gms.cast.framework.CastSession, error: Int) {}
            override fun onSessionResumeFailed(session: com.google.android.gms.cast.framework.CastSession, error: Int) {}
            override fun onSessionSuspended(session: com.google.android.gms.cast.framework.CastSession, reason: Int) {}
        }

        // Any exception from obtaining the Cast context is swallowed. The screen keeps working,
        // but the listener stays unregistered.
        try {
            val castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(application)
            castSessionManagerListener?.let {
                castContext.sessionManager.addSessionManagerListener(it, com.google.android.gms.cast.framework.CastSession::class.java)
            }
        } catch (e: Exception) {}
    }

    /** The screens load through the fuller extension loadMovie (DetailViewModelLoadMovie.kt). */
    fun loadMovieBasic(slug: String, forceRefresh: Boolean = false) {
        // Type and slug are recorded synchronously, before the fetch starts.
        lastLoadedType = "movie"
        lastLoadedSlug = slug
        viewModelScope.launch {
            // Every call launches a new collector. Loading resets the screen, while Error and
            // Success are handled below.
            contentRepository.getMovieDetails(slug, forceRefresh).collect { resource ->
                when (resource) {
                    is Resource.Loading -> _state.value = DetailUiState.Loading
                    is Resource.Error -> {
                        // An error never replaces a movie already on screen. For example, if
                        // cached details are showing and a refresh fails, the state stays
                        // MovieSuccess.
                        if (_state.value !is DetailUiState.MovieSuccess) {
                            _state.value = DetailUiState.Error(resource.message ?: "Error")
                        }
                    }
                    is Resource.Success -> {
                        // Comments already in a MovieSuccess state are reused. Otherwise they are
                        // fetched once, and an exception or null data yields an empty list.
                        val comments = _state.value.let { 
                            if (it is DetailUiState.MovieSuccess) it.comments 
                            else if (_isCommentsEnabled.value) {
                                try { contentRepository.getComments("movies", resource.data!!.id.toString()).data ?: emptyList() } catch (e: Exception) { emptyList() }
                            } else {
                                emptyList()
                            }
                        }

                        // This line and the comment fetch above assume every Success carries
                        // non-null data.
                        val movie = resource.data!!
                        _state.value = DetailUiState.MovieSuccess(
                            movie,
                            comments = comments
                        )
                    }
                }
            }
        }
    }

    /** The screens load through the fuller extension loadSeries (LoadSeriesAction.kt). */
    fun loadSeriesBasic(slug: String, forceRefresh: Boolean = false) {
        lastLoadedType = "series"
        lastLoadedSlug = slug
        viewModelScope.launch {
            contentRepository.getSeriesDetails(slug, forceRefresh).collect { resource ->
                when (resource) {
                    is Resource.Loading -> _state.value = DetailUiState.Loading
                    is Resource.Error -> {
                        // As with movies, an error only replaces a state that is not already
                        // showing a series.
                        if (_state.value !is DetailUiState.SeriesSuccess) {
                            _state.value = DetailUiState.Error(resource.message ?: "Error")
                        }
                    }
                    is Resource.Success -> {
                        // Comments are fetched only when no series is shown yet; later emissions
                        // reuse the current list.
                        val comments = _state.value.let {
                            if (it is DetailUiState.SeriesSuccess) it.comments
                            else if (_isCommentsEnabled.value) {
                                try { contentRepository.getComments("series", resource.data!!.id.toString()).data ?: emptyList() } catch (e: Exception) { emptyList() }
                            } else {
                                emptyList()
                            }
                        }

                        val series = resource.data!!
                        _state.value = DetailUiState.SeriesSuccess(
                            series,
                            comments = comments
                        )
                    }
                }
            }
        }
    }

    /** The screens load through the fuller extension loadTvChannel (LoadTvChannelAction.kt). */
    fun loadTvChannelBasic(slug: String, forceRefresh: Boolean = false) {
        lastLoadedType = "tv"
        lastLoadedSlug = slug
        viewModelScope.launch {
            // TV channels carry no comments, so Success simply wraps the data.
            contentRepository.getTvChannelDetail(slug, forceRefresh).collect { resource ->
                when (resource) {
                    is Resource.Loading -> _state.value = DetailUiState.Loading
                    is Resource.Error -> {
                        if (_state.value !is DetailUiState.TvSuccess) {
                            _state.value = DetailUiState.Error(resource.message ?: "Error")
                        }
                    }
                    is Resource.Success -> {
                        _state.value = DetailUiState.TvSuccess(resource.data!!)
                    }
                }
            }
        }
    }

    // ---- Comments ----

    fun postComment(body: String) {
        // The state is captured before launching, and only movie or series screens accept
        // comments. Any other state returns without a message.
        val currentState = _state.value
        val (entity, entityId) = when (currentState) {
            is DetailUiState.MovieSuccess -> "movies" to currentState.movie.id.toString()
            is DetailUiState.SeriesSuccess -> "series" to currentState.series.id.toString()
            else -> return
        }

        viewModelScope.launch {
            // Without an active profile the call ends silently, and the sending flag never turns
            // on.
            val profileId = authRepository.getActiveProfileId() ?: return@launch
            _isSendingComment.value = true
            try {
                val res = contentRepository.postCommentV2(entity, entityId, profileId, body)
                val newComment = res.comment
                // A comment with approved == false is pending moderation, so it is not added to
                // the list and the user is told it awaits admin approval. A null approved counts
                // as visible.
                if (newComment != null && newComment.approved == false) {
                    _commentStatus.value = "Seu comentário foi enviado e está aguardando liberação do administrador."
                } else {
                    // The returned comment is placed first in the list read from the state at this
                    // moment. For example, an existing [c5, c4] plus response c6 gives [c6, c5,
                    // c4].
                    val updatedComments = (listOfNotNull(res.comment) + getCommentsFromState())
                    
                    // The copy is built from the snapshot taken before the request, not from the
                    // state at completion.
                    when (currentState) {
                        is DetailUiState.MovieSuccess -> {
                            _state.value = currentState.copy(comments = updatedComments)
                        }
                        is DetailUiState.SeriesSuccess -> {
                            _state.value = currentState.copy(comments = updatedComments)
                        }
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                // An exception whose message contains "403" maps to the message that kids profiles
                // may not comment. Every other failure gets the generic error text.
                _commentStatus.value = if (e.message?.contains("403") == true) {
                    "Perfis infantis não têm permissão para comentar."
                } else {
                    "Erro ao enviar comentário."
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the sending flag always
                // returns to false.
                _isSendingComment.value = false
            }
        }
    }

    fun deleteComment(commentId: Int) {
        viewModelScope.launch {
            try {
                // The local list changes only after the server call returns without throwing. A
                // failure leaves the comments untouched.
                contentRepository.deleteComment(commentId)
                // Update local list
                val currentState = _state.value
                // Drops every comment with this id. If the id is absent the list is unchanged.
                val comments = getCommentsFromState().filter { it.id != commentId }
                
                when (currentState) {
                    is DetailUiState.MovieSuccess -> {
                        _state.value = currentState.copy(comments = comments)
                    }
                    is DetailUiState.SeriesSuccess -> {
                        _state.value = currentState.copy(comments = comments)
                    }
                    else -> {}
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Non-success states yield an empty list, which postComment then extends.
     */
    private fun getCommentsFromState(): List<com.norlarel.fynecine.data.model.Comment> {
        return when (val currentState = _state.value) {
            is DetailUiState.MovieSuccess -> currentState.comments
            is DetailUiState.SeriesSuccess -> currentState.comments
            else -> emptyList()
        }
    }

    fun clearCommentStatus() {
        _commentStatus.value = null
    }

    // ---- Watchlist Toggle ----

    fun toggleWatchlist(id: Int, type: String) {
        viewModelScope.launch {
            // The result is not reflected in any state flow here.
            contentRepository.toggleWatchlist(id, type)
        }
    }

    /**
     * Failures of the log call are ignored so they never reach the UI.
     */
    fun logDownload(id: Int, type: String) {
        viewModelScope.launch {
            try { contentRepository.logDownload(id, type) } catch (e: Exception) {}
        }
    }

    fun selectSeason(index: Int) { _selectedSeason.value = index }

    /**
     * Passes the repository result straight through. Callers must run it inside a coroutine.
     */
    suspend fun resolvePrivateLink(url: String): Resource<com.norlarel.fynecine.data.model.PlayUrlResponse> {
        return contentRepository.resolvePrivateLink(url)
    }

    fun isLoggedIn(): Boolean = authRepository.isLoggedIn()

    fun startMovieDownload(movie: Movie, downloadLink: DownloadLink) {
        viewModelScope.launch {
            try {
                // Fetch fresh details to get the current link
                val freshMovie = contentRepository.getMovieDetails(movie.slug).filterIsInstance<Resource.Success<Movie>>().first().data
                    ?: return@launch
                // If the fresh movie no longer lists this link id, the link passed in is used
                // instead.
                val freshLink = freshMovie.downloadLinks?.find { it.id == downloadLink.id } ?: downloadLink
                // A link without a URL starts no download.
                val realUrl = freshLink.url ?: return@launch
                
                downloadRepository.startDownload(
                    contentId = movie.id.toString(),
                    url = realUrl,
                    title = movie.title,
                    posterUrl = movie.getPosterUrl() ?: "",
                    slug = movie.slug,
                    contentType = "movie",
                    downloadLinkId = freshLink.id
                )
                // The download is logged only after startDownload returns without throwing.
                contentRepository.logDownload(movie.id, "movie")
            } catch (e: Exception) {}
        }
    }

    fun startEpisodeDownload(series: Series, episode: Episode, downloadLink: DownloadLink) {
        viewModelScope.launch {
            try {
                // This mirrors the movie path: it takes the first successful series emission, and
                // an exception or null data aborts the download.
                val freshSeries = contentRepository.getSeriesDetails(series.slug).filterIsInstance<Resource.Success<Series>>().first().data
                    ?: return@launch
                
                // Find the episode in fresh data
                val freshEpisode = freshSeries.seasons?.flatMap { it.episodes ?: emptyList() }?.find { it.id == episode.id } ?: episode
                val freshLink = freshEpisode.downloadLinks?.find { it.id == downloadLink.id } ?: downloadLink
                
                // Determine season
                val seasonId = series.seasons?.find { season ->
                    season.episodes?.any { it.id == episode.id } == true
                }?.id

                val realUrl = freshLink.url ?: return@launch

                downloadRepository.startDownload(
                    contentId = episode.id.toString(),
                    url = realUrl,
                    title = "${series.name} - E${episode.episodeNumber}",
                    posterUrl = episode.getStillUrl() ?: series.posterUrl ?: "",
                    slug = series.slug,
                    contentType = "episode",
                    downloadLinkId = freshLink.id,
                    seriesId = series.id,
                    seasonId = seasonId,
                    episodeId = episode.id
                )
                // The log uses type "series" even though the download is recorded as "episode".
                contentRepository.logDownload(episode.id, "series")
            } catch (e: Exception) {}
        }
    }

    /**
     * These three fields are set by openCastModal and consumed, then cleared, by loadRemoteMedia.
     */
    private var pendingCastUrl: String? = null
    private var pendingCastTitle: String? = null
    private var pendingCastPoster: String? = null

    private fun loadRemoteMedia(session: com.google.android.gms.cast.framework.CastSession) {
        // Without a pending URL, a started or resumed session loads nothing.
        val url = pendingCastUrl ?: return
        val title = pendingCastTitle ?: "Fynecine"
        val remoteMediaClient = session.remoteMediaClient ?: return
        
        // The movie media type is used for every cast item, episodes included. A poster is
        // attached only when one is pending.
        val metadata = com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title)
            if (pendingCastPoster != null) {
                addImage(com.google.android.gms.common.images.WebImage(android.net.Uri.parse(pendingCastPoster!!)))
            }
        }

        // The stream is declared as buffered video/mp4 whatever the URL points to.
        val mediaInfo = com.google.android.gms.cast.MediaInfo.Builder(url)
            .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/mp4")
            .setMetadata(metadata)
            .build()

        // Playback autostarts from position 0. The pending fields are cleared afterwards so a
        // later session resume does not replay the same item.
        remoteMediaClient.load(mediaInfo, true, 0L)
        pendingCastUrl = null
        pendingCastTitle = null
        pendingCastPoster = null
    }

    fun openCastModal(url: String? = null, title: String? = null, poster: String? = null) {
        // A call with a null url keeps any earlier pending values. For example, openCastModal()
        // after openCastModal("u", "T") still casts "u".
        if (url != null) {
            pendingCastUrl = url
            pendingCastTitle = title
            pendingCastPoster = poster
        }
        // Showing the modal always starts DLNA discovery.
        _showCastModal.value = true
        startDlnaDiscovery()
    }

    fun hideCastModal() {
        _showCastModal.value = false
        stopDlnaDiscovery()
    }

    fun startDlnaDiscovery() {
        // The flag is raised at once. The collector in init then overwrites it with the manager's
        // own isSearching value.
        _isDlnaSearching.value = true
        dlnaManager.startDiscovery()
    }

    fun stopDlnaDiscovery() {
        _isDlnaSearching.value = false
        dlnaManager.stopDiscovery()
    }

    /**
     * Hiding the modal afterwards also stops DLNA discovery.
     */
    fun castToWebVideoCaster(context: android.content.Context, url: String, isDirect: Boolean, title: String?) {
        com.norlarel.fynecine.utils.CastUtils.castToWebVideoCaster(context, url, isDirect, title)
        hideCastModal()
    }

    fun castToDlna(device: com.norlarel.fynecine.cast.DlnaDevice, url: String, title: String?) {
        // A null title falls back to the app name, as in loadRemoteMedia.
        dlnaManager.castVideo(device, url, title ?: "Fynecine")
        hideCastModal()
    }

    /**
     * A connected session receives the pending media right away. Otherwise the route chooser
     * opens, and the session listener loads the media once a session starts.
     */
    fun castToChromecast(context: android.content.Context) {
        try {
            val castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context)
            val activeSession = castContext.sessionManager.currentCastSession
            if (activeSession != null && activeSession.isConnected) {
                loadRemoteMedia(activeSession)
                hideCastModal()
            } else {
                MediaRouter.getInstance(context)
                val routeSelector = castContext.mergedSelector
                val dialog = MediaRouteChooserDialog(context)
                // When the Cast context has no merged selector, the dialog is shown with its
                // default selector.
                if (routeSelector != null) {
                    dialog.setRouteSelector(routeSelector)
                }
                dialog.show()
                // The modal is hidden on both paths, which also stops DLNA discovery.
                hideCastModal()
            }
        } catch (e: Exception) {
            // On failure the error is only logged and the modal stays open.
            android.util.Log.e("DetailViewModel", "Error showing Cast dialog", e)
        }
    }

    /**
     * The same listener instance is removed, with errors swallowed as during registration. DLNA
     * discovery is stopped afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            val castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(application)
            castSessionManagerListener?.let {
                castContext.sessionManager.removeSessionManagerListener(it, com.google.android.gms.cast.framework.CastSession::class.java)
            }
        } catch (e: Exception) {}
        stopDlnaDiscovery()
    }
}
