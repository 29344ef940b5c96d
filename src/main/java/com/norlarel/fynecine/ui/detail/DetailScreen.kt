/*
 * Builds the detail page for one movie or series from DetailViewModel's state, loading by slug
 * when shown and reloading with force on pull-to-refresh. The Loading, Error, MovieSuccess and
 * SeriesSuccess states each draw their own body. Both success cases share DetailHeader, DetailTabs
 * and the LazyListScope helpers for seasons, cast, related titles and comments. For a series,
 * remembered selection states are filled when an episode is picked and then read by the links
 * sheet, so the pick must happen before the sheet opens. Casting goes through onCastLink, which
 * stores the chosen link here and asks the view model to open the cast sheet drawn at the bottom.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.model.CastMember
import com.norlarel.fynecine.data.model.Comment
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.DownloadLink
import com.norlarel.fynecine.data.model.Episode
import com.norlarel.fynecine.data.model.Genre
import com.norlarel.fynecine.data.model.PlayLink
import com.norlarel.fynecine.data.model.PlayerNextEpisode
import com.norlarel.fynecine.data.model.Season
import com.norlarel.fynecine.ui.components.CastSelectionBottomSheet
import com.norlarel.fynecine.ui.components.ErrorRetry
import com.norlarel.fynecine.ui.components.LoginRequiredDialog
import com.norlarel.fynecine.ui.components.ModalLinks
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.Gold
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackBorder
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import kotlinx.coroutines.launch

/**
 * The page of a movie or a series: backdrop, poster and data, the links sheet, the watchlist
 * toggle and the tabs (seasons and episodes for a series, where to watch, cast, related titles and
 * comments).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    slug: String,
    isSeries: Boolean,
    viewModel: DetailViewModel,
    onBack: () -> Unit,
    onNavigateToPlans: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToDetails: (String, String) -> Unit
) {
    // Chooses the loader once for both uses: force is false for the first load and true for
    // pull-to-refresh.
    val load = { force: Boolean -> if (isSeries) viewModel.loadSeries(slug, force) else viewModel.loadMovie(slug, force) }
    // Keyed on slug and isSeries, so the load runs on entry and again only when the page is reused
    // for another title, not on every recomposition.
    LaunchedEffect(slug, isSeries) { load(false) }

    // Each flow is collected with the lifecycle, so collection pauses while the screen is stopped.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val isSecurityMode by viewModel.isSecurityMode.collectAsStateWithLifecycle()
    val isCommentsEnabled by viewModel.isCommentsEnabled.collectAsStateWithLifecycle()
    val isSendingComment by viewModel.isSendingComment.collectAsStateWithLifecycle()
    val commentStatus by viewModel.commentStatus.collectAsStateWithLifecycle()
    val adsSettings by viewModel.adsSettings.collectAsStateWithLifecycle()
    val showCastModal by viewModel.showCastModal.collectAsStateWithLifecycle()
    val dlnaDevices by viewModel.dlnaDevices.collectAsStateWithLifecycle()
    val isDlnaSearching by viewModel.isDlnaSearching.collectAsStateWithLifecycle()
    // profileId starts as null until the session emits, and while it is null no comment shows a
    // delete button.
    val profileId by viewModel.sessionManager.profileId.collectAsStateWithLifecycle(null)
    // Host for the download-started message, which is shown from scope.launch so the click handler
    // does not wait on it.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Index into whichever tab list is current. It is not reset when that list changes, so content
    // is picked with getOrNull and the tab row clamps its indicator.
    var selectedTab by remember { mutableIntStateOf(0) }
    // Set by the links sheet when a guest tries something that needs an account.
    var showLoginRequired by remember { mutableStateOf(false) }
    var commentText by remember { mutableStateOf("") }
    // The comments tab of a movie or a series: only the comments and the text shown without any differ.
    fun LazyListScope.comments(comments: List<Comment>, empty: @Composable LazyItemScope.() -> Unit) = commentItems(
        comments, profileId, commentText, { commentText = it }, isSendingComment, commentStatus,
        onSend = { viewModel.postComment(commentText); commentText = "" },
        onDelete = viewModel::deleteComment,
        onClearStatus = viewModel::clearCommentStatus,
        empty = empty
    )
    // Kept as a MutableState object rather than a delegated var so it can be handed to the episode
    // actions, which open the links sheet by setting it.
    val showLinksModal = remember { mutableStateOf(false) }
    // The selection the episode rows write (SeriesEpisodeSelectAction) and the links sheet reads.
    val selectedSeasonIndex = remember { mutableIntStateOf(viewModel.selectedSeason.value) }
    // Stays 0 until an episode is picked. The series links sheet uses it to log downloads and to
    // find the episode to download.
    val selectedEpisodeId = remember { mutableIntStateOf(0) }
    val selectedSeasonId = remember { mutableIntStateOf(0) }
    // The title, play links and download links of the picked episode, which the series links sheet
    // shows in place of movie data.
    val selectedEpisodeTitle = remember { mutableStateOf("") }
    val selectedEpisodeLinks = remember { mutableStateOf<List<PlayLink>>(emptyList()) }
    val selectedEpisodeDownloads = remember { mutableStateOf<List<DownloadLink>>(emptyList()) }
    // Resume position of the picked episode, passed to the sheet as startPosition.
    val selectedEpisodeStartPosition = remember { mutableLongStateOf(0L) }
    // The episode after the picked one, handed to the sheet as nextEpisode; it is null until a
    // pick sets it.
    val nextEpisodeData = remember { mutableStateOf<PlayerNextEpisode?>(null) }
    // The last link handed to onCastLink. It is null until then, so the web video caster and DLNA
    // callbacks do nothing before a link is chosen.
    var castUrl by remember { mutableStateOf<String?>(null) }
    // Whether the stored link is direct, passed on to castToWebVideoCaster.
    var castCanWeb by remember { mutableStateOf(true) }
    var castTitle by remember { mutableStateOf("") }

    // Forwards every change of the selected season to the view model. It also runs once on entry
    // with the value the index was seeded from.
    LaunchedEffect(selectedSeasonIndex.intValue) { viewModel.selectSeason(selectedSeasonIndex.intValue) }

    // Dismissing just hides the dialog; confirming hides it before navigating, so it is gone when
    // the user comes back.
    if (showLoginRequired) {
        LoginRequiredDialog(
            onDismiss = { showLoginRequired = false },
            onNavigateToAuth = {
                showLoginRequired = false
                onNavigateToLogin()
            }
        )
    }

    // Stores the url, its directness and the title first, because the cast sheet's callbacks read
    // them later, then asks the view model to show the sheet.
    val onCastLink = { url: String, isDirect: Boolean, title: String ->
        castUrl = url
        castCanWeb = isDirect
        castTitle = title
        viewModel.openCastModal(url, title)
    }

    Box(modifier = Modifier.fillMaxSize().background(black)) {
        // Only a success state can be refreshing; Loading, Error and TV states report false.
        PullToRefreshBox(
            isRefreshing = (state as? DetailUiState.MovieSuccess)?.isRefreshing == true ||
                (state as? DetailUiState.SeriesSuccess)?.isRefreshing == true,
            onRefresh = { load(true) },
            modifier = Modifier.fillMaxSize()
        ) {
            when (val uiState = state) {
                is DetailUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = purple500)
                }
                is DetailUiState.Error -> ErrorRetry(uiState.message, onBack, ComposableSingletonsDetailScreen.backButtonLabel)
                is DetailUiState.MovieSuccess -> {
                    val movie = uiState.movie
                    // A movie has three tabs, or four with comments on. Content is picked by
                    // label, so turning comments off never shifts the other tabs.
                    val tabs = listOfNotNull("Onde Assistir", "Elenco", "Relacionados", "Comentários".takeIf { isCommentsEnabled })
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item {
                            // Movies pass no shuffle action, so the header hides that button. Play
                            // just opens the links sheet, since a movie needs no episode pick
                            // first.
                            DetailHeader(
                                backdrop = movie.getBackdropUrl(),
                                poster = movie.getPosterUrl(),
                                title = movie.title,
                                year = movie.getDisplayYear(),
                                rating = movie.getDisplayRating(),
                                genres = movie.genres.orEmpty(),
                                overview = movie.overview,
                                inWatchlist = uiState.inWatchlist,
                                onToggleWatchlist = { viewModel.toggleWatchlistAction("movie", movie.id) },
                                onPlay = { showLinksModal.value = true },
                                onShuffle = null
                            )
                        }
                        // Tapping a tab writes its index into selectedTab, the same state the
                        // series page uses.
                        item { DetailTabs(tabs, selectedTab, ComposableSingletonsDetailScreen.movieTabsDivider) { selectedTab = it } }
                        // getOrNull gives null for an index past the end, e.g. 3 after comments
                        // are disabled, and then no tab content is added.
                        when (tabs.getOrNull(selectedTab)) {
                            "Onde Assistir" -> item(content = ComposableSingletonsDetailScreen.movieWhereToWatch)
                            "Elenco" -> castItems(movie.cast.orEmpty(), ComposableSingletonsDetailScreen.movieNoCast)
                            "Relacionados" -> relatedItems(movie.related.orEmpty(), onNavigateToDetails, ComposableSingletonsDetailScreen.movieNoRelated)
                            "Comentários" -> comments(uiState.comments, ComposableSingletonsDetailScreen.movieNoComments)
                        }
                        item(content = ComposableSingletonsDetailScreen.movieBottomSpacer)
                    }
                    // The movie sheet takes its links, downloads and title straight from the
                    // movie, and resumes from the saved progress, or from 0 when there is none.
                    if (showLinksModal.value) {
                        ModalLinks(
                            links = movie.playLinks.orEmpty(),
                            downloads = movie.downloadLinks.orEmpty(),
                            title = movie.title,
                            hasPlan = uiState.user?.hasPlan == true,
                            onDismiss = { showLinksModal.value = false },
                            onLogDownload = { viewModel.logDownload(movie.id, "movie") },
                            onNavigateToPlans = onNavigateToPlans,
                            onStartDownload = {
                                viewModel.startMovieDownload(movie, it)
                                scope.launch { showDownloadStartedSnackbar(snackbarHostState) }
                            },
                            onShowLoginDialog = { showLoginRequired = true },
                            adsSettings = adsSettings,
                            isPremiumAccount = uiState.user?.hasPlan == true,
                            isLoggedIn = uiState.user != null,
                            contentId = movie.id.toString(),
                            contentType = "movie",
                            startPosition = uiState.progress?.progress ?: 0L,
                            poster = movie.getPosterUrl(),
                            onResolvePrivateLink = viewModel::resolvePrivateLink,
                            onCastLink = onCastLink,
                            isSecurityMode = isSecurityMode
                        )
                    }
                }
                is DetailUiState.SeriesSuccess -> {
                    val series = uiState.series
                    // orEmpty turns a missing season list into an empty one for every helper
                    // below.
                    val seasons = series.seasons.orEmpty()
                    // Series add a leading Temporadas tab, so the same selectedTab index points at
                    // a different label than it does on a movie page.
                    val tabs = listOfNotNull("Temporadas", "Onde Assistir", "Elenco", "Relacionados", "Comentários".takeIf { isCommentsEnabled })
                    // Plays episode episodeIndex of season seasonIndex. It first moves the season
                    // selection, which the effect above forwards to the view model. It then builds
                    // a SeriesEpisodeSelectAction from the episode, its saved progress matched by
                    // episode id, its neighbours and all the selection states, and calls it at
                    // once. Both indices must be valid, and the header's callers only pass
                    // existing ones.
                    val playEpisode = { seasonIndex: Int, episodeIndex: Int ->
                        val season = seasons[seasonIndex]
                        val episodes = season.episodes.orEmpty()
                        selectedSeasonIndex.intValue = seasonIndex
                        SeriesEpisodeSelectAction(
                            isSecurityMode, episodes[episodeIndex], season,
                            uiState.progress.find { it.episodeId == episodes[episodeIndex].id }, episodeIndex, episodes, seasons,
                            selectedEpisodeId, selectedSeasonId, selectedEpisodeTitle, selectedEpisodeLinks, selectedEpisodeDownloads,
                            selectedEpisodeStartPosition, selectedSeasonIndex, uiState.user, nextEpisodeData, showLinksModal
                        )()
                    }
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item {
                            // Play starts episode 0 of the selected season and does nothing if
                            // that season has no episodes. Shuffle lists every season and episode
                            // pair and plays one at random: seasons of 2 and 3 episodes give
                            // (0,0), (0,1), (1,0), (1,1), (1,2). With no episodes at all,
                            // randomOrNull is null and nothing plays.
                            DetailHeader(
                                backdrop = series.backdropUrl,
                                poster = series.posterUrl,
                                title = series.name,
                                year = series.displayYear,
                                rating = series.displayRating,
                                genres = series.genres.orEmpty(),
                                overview = series.overview,
                                inWatchlist = uiState.inWatchlist,
                                onToggleWatchlist = { viewModel.toggleWatchlistAction("series", series.id) },
                                onPlay = { seasons.getOrNull(selectedSeasonIndex.intValue)?.episodes?.firstOrNull()?.let { playEpisode(selectedSeasonIndex.intValue, 0) } },
                                onShuffle = {
                                    val picks = seasons.indices.flatMap { s -> seasons[s].episodes.orEmpty().indices.map { s to it } }
                                    picks.randomOrNull()?.let { (s, e) -> playEpisode(s, e) }
                                }
                            )
                        }
                        item { DetailTabs(tabs, selectedTab, ComposableSingletonsDetailScreen.seriesTabsDivider) { selectedTab = it } }
                        when (tabs.getOrNull(selectedTab)) {
                            "Temporadas" -> seasonItems(seasons, selectedSeasonIndex) {
                                // seasonItems calls this with the selected season's episodes. The
                                // EpisodeItem built here renders each row and shares the selection
                                // states and sheet flag with playEpisode, so tapping a row fills
                                // them the same way Play does.
                                EpisodeItem(
                                    it, uiState.progress, isSecurityMode, seasons.getOrNull(selectedSeasonIndex.intValue), it, seasons, uiState.user,
                                    selectedEpisodeId, selectedSeasonId, selectedEpisodeTitle, selectedEpisodeLinks, selectedEpisodeDownloads,
                                    selectedEpisodeStartPosition, selectedSeasonIndex, nextEpisodeData, showLinksModal
                                )
                            }
                            "Onde Assistir" -> item(content = ComposableSingletonsDetailScreen.seriesWhereToWatch)
                            "Elenco" -> castItems(series.cast.orEmpty(), ComposableSingletonsDetailScreen.seriesNoCast)
                            "Relacionados" -> relatedItems(series.related.orEmpty(), onNavigateToDetails, ComposableSingletonsDetailScreen.seriesNoRelated)
                            "Comentários" -> comments(uiState.comments, ComposableSingletonsDetailScreen.seriesNoComments)
                        }
                        item(content = ComposableSingletonsDetailScreen.seriesBottomSpacer)
                    }
                    // The series sheet reads everything from the selection states filled by the
                    // last pick, with contentType episode and the series id as contentId. To start
                    // a download it looks the picked id up across all seasons, and with no match
                    // no download starts.
                    if (showLinksModal.value) {
                        ModalLinks(
                            links = selectedEpisodeLinks.value,
                            downloads = selectedEpisodeDownloads.value,
                            title = selectedEpisodeTitle.value,
                            hasPlan = uiState.user?.hasPlan == true,
                            onDismiss = { showLinksModal.value = false },
                            onLogDownload = { viewModel.logDownload(selectedEpisodeId.intValue, "series") },
                            onNavigateToPlans = onNavigateToPlans,
                            onStartDownload = { link ->
                                seasons.flatMap { it.episodes.orEmpty() }.firstOrNull { it.id == selectedEpisodeId.intValue }
                                    ?.let { viewModel.startEpisodeDownload(series, it, link) }
                                scope.launch { showDownloadStartedSnackbar(snackbarHostState) }
                            },
                            onShowLoginDialog = { showLoginRequired = true },
                            adsSettings = adsSettings,
                            isPremiumAccount = uiState.user?.hasPlan == true,
                            isLoggedIn = uiState.user != null,
                            contentId = series.id.toString(),
                            contentType = "episode",
                            seriesId = series.id,
                            seasonId = selectedSeasonId.intValue,
                            episodeId = selectedEpisodeId.intValue,
                            startPosition = selectedEpisodeStartPosition.longValue,
                            nextEpisode = nextEpisodeData.value,
                            poster = series.posterUrl,
                            onResolvePrivateLink = viewModel::resolvePrivateLink,
                            onCastLink = onCastLink,
                            isSecurityMode = isSecurityMode
                        )
                    }
                }
                is DetailUiState.TvSuccess -> {}
            }
        }
        // Placed after the refresh box inside the outer Box, so the snackbar floats over the
        // content at the bottom.
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }

    // Always composed; whether it shows comes from the view model's showCastModal, which
    // onCastLink turns on. Chromecast needs only the context, while the other two callbacks use
    // the stored castUrl.
    CastSelectionBottomSheet(
        show = showCastModal,
        isDlnaSearching = isDlnaSearching,
        dlnaDevices = dlnaDevices,
        onDismiss = { viewModel.hideCastModal() },
        onCastWebVideoCaster = { castUrl?.let { viewModel.castToWebVideoCaster(context, it, castCanWeb, castTitle) } },
        onCastChromecast = { viewModel.castToChromecast(context) },
        onCastDlna = { device -> castUrl?.let { viewModel.castToDlna(device, it, castTitle) } }
    )
}

/**
 * Header shared by movies and series: a 16:9 backdrop with a central play button, the poster
 * overlapping the backdrop's lower edge beside the title, year and rating, then genres, action
 * buttons and the overview.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DetailHeader(
    backdrop: String?,
    poster: String?,
    title: String,
    year: String,
    rating: String,
    genres: List<Genre>,
    overview: String?,
    inWatchlist: Boolean,
    onToggleWatchlist: () -> Unit,
    onPlay: () -> Unit,
    onShuffle: (() -> Unit)?
) {
    Column {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)) {
            AsyncImage(
                model = backdrop,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().background(BlackCard)
            )
            // The gradient darkens the backdrop toward the bottom so it blends into the black page
            // where the poster overlaps it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, black.copy(alpha = 0.7f), black)))
            )
            // The semantics label names this icon-only button for screen readers; the icon comes
            // from ComposableSingletonsDetailScreen.playIcon.
            IconButton(
                onClick = onPlay,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(64.dp)
                    .background(purple500.copy(alpha = 0.8f), CircleShape)
                    .semantics { contentDescription = "Assistir" },
                content = ComposableSingletonsDetailScreen.playIcon
            )
        }
        // The -32dp offset only moves the row when it is drawn, lifting the poster over the
        // backdrop; the layout space below is not reclaimed.
        Row(modifier = Modifier.padding(horizontal = 16.dp).offset(y = (-32).dp)) {
            AsyncImage(
                model = poster,
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.width(100.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(10.dp)).background(BlackCard)
            )
            Spacer(Modifier.width(14.dp))
            // 36dp of top padding against the 32dp lift puts the title 4dp below the backdrop's
            // edge, while the poster still overlaps it.
            Column(modifier = Modifier.padding(top = 36.dp)) {
                Text(title, color = white, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank year or rating is hidden, and the star appears only together with a
                    // rating.
                    if (year.isNotBlank()) Text(year, color = textSecondary, fontSize = 13.sp)
                    if (rating.isNotBlank()) {
                        Spacer(Modifier.width(10.dp))
                        Icon(Icons.Filled.Star, contentDescription = null, tint = Gold, modifier = Modifier.size(14.dp))
                        Text(" $rating", color = textSecondary, fontSize = 13.sp)
                    }
                }
            }
        }
        // The genre row is left out when there are no genres, so no empty strip is drawn.
        if (genres.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.offset(y = (-20).dp)
            ) {
                items(genres.size) { i ->
                    Text(
                        genres[i].name,
                        color = textSecondary,
                        fontSize = 12.sp,
                        modifier = Modifier.background(blackElevated, RoundedCornerShape(6.dp)).padding(horizontal = 10.dp, vertical = 4.dp)
                    )
                }
            }
        }
        // FlowRow wraps the buttons onto a new line when they do not fit the width.
        FlowRow(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Button(onClick = onPlay, colors = ButtonDefaults.buttonColors(containerColor = purple500)) {
                Text("Assistir", color = white, fontWeight = FontWeight.Bold)
            }
            // Only series pass onShuffle, so movies get two buttons.
            if (onShuffle != null) {
                OutlinedButton(onClick = onShuffle) {
                    ComposableSingletonsDetailScreen.shuffleIcon()
                    Spacer(Modifier.width(6.dp))
                    Text("Aleatório", color = white)
                }
            }
            OutlinedButton(onClick = onToggleWatchlist) {
                // The icon and the label both follow inWatchlist, so the button reads as a toggle.
                Icon(if (inWatchlist) Icons.Filled.Check else Icons.Filled.Add, contentDescription = null, tint = white)
                Spacer(Modifier.width(6.dp))
                Text(if (inWatchlist) "Na Minha Lista" else "Minha Lista", color = white)
            }
        }
        // A null or blank overview draws nothing, rather than an empty padded block.
        overview?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = textSecondary, fontSize = 14.sp, lineHeight = 20.sp, modifier = Modifier.padding(16.dp))
        }
    }
}

/**
 * Scrollable tab strip whose selection comes from outside; a click only reports the tapped index.
 */
@Composable
private fun DetailTabs(tabs: List<String>, selected: Int, divider: @Composable () -> Unit, onSelect: (Int) -> Unit) {
    // coerceIn keeps the indicator inside the list when selected has grown past it, e.g. 4 with
    // four tabs shows on tab 3. tabs must not be empty, because lastIndex would be -1 and coerceIn
    // would throw.
    ScrollableTabRow(
        selectedTabIndex = selected.coerceIn(0, tabs.lastIndex),
        containerColor = black,
        contentColor = white,
        edgePadding = 16.dp,
        divider = divider
    ) {
        tabs.forEachIndexed { index, label ->
            Tab(
                selected = index == selected,
                onClick = { onSelect(index) },
                text = { Text(label, color = if (index == selected) white else textSecondary, fontWeight = FontWeight.Bold) }
            )
        }
    }
}

/**
 * Adds the season picker and the selected season's episode rows to a lazy list, or a single
 * placeholder item when there are no seasons.
 */
private fun LazyListScope.seasonItems(
    seasons: List<Season>,
    selectedSeasonIndex: MutableIntState,
    episodeItem: (List<Episode>) -> EpisodeItem
) {
    if (seasons.isEmpty()) {
        item(content = ComposableSingletonsDetailScreen.noSeasons)
        return
    }
    // The season chips share one item holding a horizontal row, and SeasonTabItem builds each chip
    // from the same selectedSeasonIndex.
    item {
        val tabItem = SeasonTabItem(seasons, selectedSeasonIndex)
        LazyRow(
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(seasons.size, contentType = SeasonIndexedContentType(seasons)) { tabItem.invoke(this, it) }
        }
    }
    // An out-of-range index or a season with no episode list gives an empty list, so no rows are
    // added.
    val episodes = seasons.getOrNull(selectedSeasonIndex.intValue)?.episodes.orEmpty()
    // The row factory is made once per build for this episode list and then called for each index.
    val rows = episodeItem(episodes)
    // Each episode is its own item of the outer list, so long seasons scroll with the page instead
    // of in a nested list.
    items(episodes.size) { rows.invoke(this, it) }
}

/**
 * An empty cast adds only the caller's placeholder; otherwise the whole cast is one outer item
 * holding a horizontal row.
 */
private fun LazyListScope.castItems(cast: List<CastMember>, empty: @Composable LazyItemScope.() -> Unit) {
    if (cast.isEmpty()) {
        item(content = empty)
        return
    }
    item {
        val content = CastItemContent(cast)
        LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(cast.size, contentType = CastItemContentType(NullContentTypeFunction, cast)) { content.invoke(this, it) }
        }
    }
}

/**
 * Same layout as castItems, but for related titles. ContentItemContent receives
 * onNavigateToDetails so a card can open another title.
 */
private fun LazyListScope.relatedItems(
    related: List<ContentSummary>,
    onNavigateToDetails: (String, String) -> Unit,
    empty: @Composable LazyItemScope.() -> Unit
) {
    if (related.isEmpty()) {
        item(content = empty)
        return
    }
    item {
        val content = ContentItemContent(related, onNavigateToDetails)
        LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(related.size) { content.invoke(this, it) }
        }
    }
}

/**
 * The input box is always the first item, even when there are no comments, so the first comment
 * can be written. The placeholder or the comment rows follow it.
 */
private fun LazyListScope.commentItems(
    comments: List<Comment>,
    profileId: Int?,
    text: String,
    onTextChange: (String) -> Unit,
    isSending: Boolean,
    status: String?,
    onSend: () -> Unit,
    onDelete: (Int) -> Unit,
    onClearStatus: () -> Unit,
    empty: @Composable LazyItemScope.() -> Unit
) {
    item {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = text,
                    onValueChange = onTextChange,
                    placeholder = ComposableSingletonsDetailScreen.commentPlaceholder,
                    modifier = Modifier.weight(1f),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = white,
                        unfocusedTextColor = white,
                        focusedBorderColor = purple500,
                        unfocusedBorderColor = blackBorder
                    )
                )
                Spacer(Modifier.width(8.dp))
                // Disabled while isSending is true. The screen's onSend posts the text and clears
                // the field at once.
                Button(onClick = onSend, enabled = !isSending, colors = ButtonDefaults.buttonColors(containerColor = purple500)) {
                    Text("Enviar", color = white)
                }
            }
            // A status from the view model stays on screen until OK calls onClearStatus.
            if (status != null) {
                Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(status, color = purple400, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    TextButton(onClick = onClearStatus) { Text("OK", color = white) }
                }
            }
        }
    }
    if (comments.isEmpty()) {
        item(content = empty)
        return
    }
    items(comments.size) { i ->
        val comment = comments[i]
        // Delete is offered only when the profile is known and wrote the comment. Otherwise
        // onDelete is null and CommentRow shows no button.
        CommentRow(comment, onDelete = if (profileId != null && comment.profileId == profileId) ({ onDelete(comment.id) }) else null)
    }
}

/** One episode of the selected season, with its still, number, name, duration and saved progress. */
@Composable
internal fun EpisodeRow(episode: Episode, progress: WatchProgressEntity?, onClick: () -> Unit) {
    // The whole row is the click target. The still sits in a fixed 130dp 16:9 box, so rows line up
    // even without an image.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.width(130.dp).aspectRatio(16f / 9f).clip(RoundedCornerShape(8.dp)).background(BlackCard)) {
            AsyncImage(model = episode.getStillUrl(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            // The bar needs a positive duration to divide by; e.g. a progress of 600 with a
            // duration of 2400 fills a quarter.
            if (progress != null && progress.duration > 0) {
                LinearProgressIndicator(
                    progress = { progress.progress.toFloat() / progress.duration },
                    modifier = Modifier.fillMaxWidth().height(3.dp).align(Alignment.BottomCenter),
                    color = purple500,
                    trackColor = blackBorder
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            // Shown as number, dot and name, e.g. "3. Name", and cut to two lines.
            Text("${episode.episodeNumber}. ${episode.name}", color = white, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            val duration = episode.getDisplayDuration()
            // The duration line is dropped when getDisplayDuration is blank; otherwise " min" is
            // appended.
            if (duration.isNotBlank()) Text("$duration min", color = textSecondary, fontSize = 12.sp)
            episode.overview?.let { Text(it, color = textMuted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis) }
        }
    }
}

/**
 * Round cast photo with the name and, when known, the character, in a fixed 90dp column so the
 * cards in a row line up.
 */
@Composable
internal fun CastCard(member: CastMember) {
    Column(modifier = Modifier.width(90.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(modifier = Modifier.size(80.dp).clip(CircleShape).background(blackElevated), contentAlignment = Alignment.Center) {
            // The person icon is drawn first and the photo over it, so the icon shows while the
            // photo loads or when there is none.
            Icon(Icons.Filled.Person, contentDescription = null, tint = textMuted, modifier = Modifier.size(40.dp))
            AsyncImage(model = member.photoUrl, contentDescription = member.name, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        Spacer(Modifier.height(6.dp))
        Text(member.name, color = white, fontSize = 12.sp, maxLines = 2, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis)
        member.character?.let { Text(it, color = textSecondary, fontSize = 11.sp, maxLines = 1, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis) }
    }
}

/** A comment with its profile; onDelete is given for the active profile's own comments. */
@Composable
internal fun CommentRow(comment: Comment, onDelete: (() -> Unit)? = null) {
    // The text column takes all the width between the avatar and the end, which pushes any delete
    // button to the far edge.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        AsyncImage(
            model = comment.profileAvatar,
            contentDescription = null,
            modifier = Modifier.size(36.dp).clip(CircleShape).background(blackElevated)
        )
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            // A comment with no profile name shows Perfil instead.
            Text(comment.profileName ?: "Perfil", color = white, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(comment.body, color = textSecondary, fontSize = 14.sp)
        }
        if (onDelete != null) {
            IconButton(onClick = onDelete) {
                Icon(Icons.Filled.Delete, contentDescription = "Excluir comentário", tint = error)
            }
        }
    }
}

/** Where the title can be watched: here, on the phone, on a TV or offline. */
@Composable
internal fun WhereToWatchSection() {
    // Static text that points the user to the Assistir button rather than listing places to watch.
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Onde Assistir", color = white, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(
            "Disponível aqui: toque em Assistir para escolher um link, transmitir para a TV ou baixar.",
            color = textSecondary,
            fontSize = 14.sp
        )
    }
}

/**
 * Centred muted text for empty tabs, with vertical padding so the tab does not collapse.
 */
@Composable
internal fun EmptyTabMessage(text: String) {
    Text(
        text,
        color = textMuted,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp)
    )
}
