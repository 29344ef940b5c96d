/*
 * Shows the detail page of one TV channel, chosen by slug, from the TvSuccess state of a
 * DetailViewModel and lets the user open its play links and cast one. A LaunchedEffect asks the
 * view model to load the channel, and the composable then collects the view model's state flows
 * and draws the loading spinner, the error text or the channel page. Tapping the play button opens
 * ModalLinks, and choosing to cast a link there stores its URL, web-cast flag and title in
 * remembered state before the view model opens the cast sheet. The CastSelectionBottomSheet
 * callbacks read that stored link back when a target is picked.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.norlarel.fynecine.ui.theme.Black
import com.norlarel.fynecine.ui.theme.BlackElevated
import com.norlarel.fynecine.ui.theme.Purple500
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TvDetailScreen(
    slug: String,
    viewModel: DetailViewModel,
    onBack: () -> Unit,
    onNavigateToPlans: () -> Unit,
) {
    // Keyed on slug, so the load runs on first composition and again only when the slug changes,
    // not on every recomposition.
    LaunchedEffect(slug) {
        viewModel.loadTvChannel(slug)
    }

    // Each flow is collected with lifecycle awareness, so updates stop while the screen's
    // lifecycle is below started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val isSecurityMode by viewModel.isSecurityMode.collectAsStateWithLifecycle()
    val adsSettings by viewModel.adsSettings.collectAsStateWithLifecycle()
    // These flags live only in this composition: the play button sets showModalLinks and the link
    // modal's login callback sets showLoginRequired.
    var showModalLinks by remember { mutableStateOf(false) }
    var showLoginRequired by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val context = androidx.compose.ui.platform.LocalContext.current

    val showCastModal by viewModel.showCastModal.collectAsStateWithLifecycle()
    val dlnaDevices by viewModel.dlnaDevices.collectAsStateWithLifecycle()

    // Holds the link picked in ModalLinks between the cast request and the choice of device; while
    // castUrl is null, the web-caster and DLNA callbacks do nothing.
    var castUrl by remember { mutableStateOf<String?>(null) }
    var castCanWeb by remember { mutableStateOf(true) }
    var castTitle by remember { mutableStateOf("") }

    // Composed before the security check, so the dialog is still drawn in the same frame that
    // security mode returns early.
    if (showLoginRequired) {
        com.norlarel.fynecine.ui.components.LoginRequiredDialog(
            onDismiss = { showLoginRequired = false },
            onNavigateToAuth = { showLoginRequired = false },
        )
    }

    // In security mode nothing below is composed, and onBack fires once from the Unit-keyed effect
    // for as long as this branch stays in composition.
    if (isSecurityMode) {
        LaunchedEffect(Unit) { onBack() }
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // The refresh indicator shows only while the state is TvSuccess with isRefreshing set, so
        // in the Loading and Error states a pull never shows it as refreshing.
        PullToRefreshBox(
            isRefreshing = (state as? DetailUiState.TvSuccess)?.isRefreshing == true,
            onRefresh = { viewModel.loadTvChannel(slug, true) },
            modifier = Modifier.fillMaxSize(),
        ) {
            // Any DetailUiState variant other than these three falls to the empty else branch and
            // draws nothing inside the refresh box.
            when (val uiState = state) {
                is DetailUiState.Loading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Purple500)
                    }
                }
                is DetailUiState.Error -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(text = uiState.message, color = Color.Red)
                    }
                }
                is DetailUiState.TvSuccess -> {
                    val channel = uiState.channel

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // 1. Hero Image (16:9)
                        item {
                            // The box height follows from its width: a 360dp-wide screen gives 360
                            // × 9 / 16 = 202.5dp.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(16f / 9f),
                            ) {
                                // The 32dp padding with Fit keeps the whole image visible inside
                                // the box. In the 360dp example it fits into 296 × 138.5dp.
                                AsyncImage(
                                    model = channel.imageUrl,
                                    contentDescription = channel.name,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(32.dp),
                                    contentScale = ContentScale.Fit,
                                )

                                // Scrim
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            Brush.verticalGradient(
                                                colors = listOf(
                                                    Color.Transparent,
                                                    Black.copy(alpha = 0.7f),
                                                    Black,
                                                ),
                                            ),
                                        ),
                                )

                                // Play Button Overlay
                                IconButton(
                                    onClick = { showModalLinks = true },
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(64.dp)
                                        .background(
                                            Purple500.copy(alpha = 0.8f),
                                            CircleShape,
                                        ),
                                    content = ComposableSingletonsTvDetailScreen.playIcon,
                                )
                            }
                        }

                        // 2. Title and Categories
                        item {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    text = channel.name,
                                    color = White,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )

                                Spacer(modifier = Modifier.height(8.dp))

                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // A null category list draws an empty row. Each category
                                    // becomes one small chip, spaced 8dp apart.
                                    channel.categories?.forEach { category ->
                                        Surface(
                                            shape = MaterialTheme.shapes.small,
                                            color = BlackElevated,
                                        ) {
                                            Text(
                                                text = category.name,
                                                modifier = Modifier.padding(
                                                    horizontal = 8.dp,
                                                    vertical = 4.dp,
                                                ),
                                                color = TextSecondary,
                                                fontSize = 12.sp,
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // 3. Banner Ad
                        item {
                            // Premium is true only when a user exists and hasPlan is true, so a
                            // null user counts as not premium.
                            com.norlarel.fynecine.ui.components.BannerAdView(
                                settings = adsSettings,
                                isPremium = uiState.user?.hasPlan == true,
                            )
                        }

                        // The list's final item comes from
                        // ComposableSingletonsTvDetailScreen.bottomSpacer.
                        item(content = ComposableSingletonsTvDetailScreen.bottomSpacer)
                    }

                    // Aligned inside the refresh box's scope, so it sits over the bottom of the
                    // list rather than below it.
                    SnackbarHost(
                        hostState = snackbarHostState,
                        modifier = Modifier.align(Alignment.BottomCenter),
                    )

                    // Drawn over the list in the same box. The list falls back to an empty play
                    // list when playLinks is null, and the download list is always empty for
                    // channels.
                    if (showModalLinks) {
                        com.norlarel.fynecine.ui.components.ModalLinks(
                            channel.playLinks ?: emptyList(),
                            emptyList<com.norlarel.fynecine.data.model.DownloadLink>(),
                            channel.name,
                            uiState.user?.hasPlan == true,
                            { showModalLinks = false },
                            { },
                            onNavigateToPlans,
                            { },
                            { showLoginRequired = true },
                            isLoggedIn = uiState.user != null,
                            onCastLink = { url, canWebVideoCast, title ->
                                castUrl = url
                                castCanWeb = canWebVideoCast
                                castTitle = title
                                viewModel.openCastModal()
                            },
                            isSecurityMode = isSecurityMode,
                        )
                    }
                    
                    // Collected inside the TvSuccess branch, so the DLNA search flag is read only
                    // while the channel page is shown.
                    val isDlnaSearching by viewModel.isDlnaSearching.collectAsStateWithLifecycle()

                    // Always composed on the success page. Whether it is visible comes from the
                    // view model's showCastModal flag, which openCastModal and hideCastModal
                    // drive. The Chromecast choice passes only the context and not the stored URL.
                    com.norlarel.fynecine.ui.components.CastSelectionBottomSheet(
                        show = showCastModal,
                        isDlnaSearching = isDlnaSearching,
                        dlnaDevices = dlnaDevices,
                        onDismiss = { viewModel.hideCastModal() },
                        onCastWebVideoCaster = {
                            castUrl?.let { url ->
                                viewModel.castToWebVideoCaster(context, url, castCanWeb, castTitle)
                            }
                        },
                        onCastChromecast = { viewModel.castToChromecast(context) },
                        onCastDlna = { device ->
                            castUrl?.let { url -> viewModel.castToDlna(device, url, castTitle) }
                        }
                    )
                }
                else -> {}
            }
        }
    }
}
