/*
 * Renders a bottom sheet that lists one title's play and download links and sends a tapped entry
 * to playback, external casting or downloading. ModalLinks holds the selected tab, the premium
 * dialog flag and a loading flag as Compose state. It builds each row with LinkCard or
 * DownloadLinkCard, whose click lambdas do the routing. A playable link passes a plan check and an
 * ad step through AdManager, then goes to a cast call or to openPlayer, which turns it into an
 * Intent for one of two player activities. Every route that finishes its action then calls
 * onDismiss.
 */
package com.norlarel.fynecine.ui.components

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.DownloadForOffline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.model.DownloadLink
import com.norlarel.fynecine.data.model.PlayLink
import com.norlarel.fynecine.ui.detail.ExoPlayerActivity
import com.norlarel.fynecine.ui.detail.PlayerActivity
import com.norlarel.fynecine.ui.theme.BlackBorder
import com.norlarel.fynecine.ui.theme.BlackElevated
import com.norlarel.fynecine.ui.theme.BlackSurface
import com.norlarel.fynecine.ui.theme.Purple300
import com.norlarel.fynecine.ui.theme.Purple400
import com.norlarel.fynecine.ui.theme.Purple500
import com.norlarel.fynecine.ui.theme.PurpleDim
import com.norlarel.fynecine.ui.theme.TextMuted
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White
import com.norlarel.fynecine.utils.CastUtils
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.launch

/**
 * Takes one title's links and downloads, plus the identifiers forwarded to the player, and shows
 * them under tabs. hasPlan decides premium locks, isPremiumAccount and adsSettings decide the ad
 * step, isLoggedIn gates downloads, and isSecurityMode hides the plans button and the VIP badges.
 * onResolvePrivateLink and onCastLink are optional. When onCastLink is null, casting falls back to
 * CastUtils. When onResolvePrivateLink is null, private links are cast unresolved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalLinks(
    links: List<PlayLink>,
    downloads: List<DownloadLink>,
    title: String?,
    hasPlan: Boolean,
    onDismiss: () -> Unit,
    onLogDownload: () -> Unit,
    onNavigateToPlans: () -> Unit,
    onStartDownload: (DownloadLink) -> Unit,
    onShowLoginDialog: () -> Unit = {},
    adsSettings: com.norlarel.fynecine.data.model.SettingsResponse? = null,
    isPremiumAccount: Boolean = false,
    isLoggedIn: Boolean = true,
    contentId: String? = null,
    contentType: String? = null,
    seriesId: Int? = null,
    seasonId: Int? = null,
    episodeId: Int? = null,
    startPosition: Long = 0,
    nextEpisode: com.norlarel.fynecine.data.model.PlayerNextEpisode? = null,
    poster: String? = null,
    onResolvePrivateLink: (suspend (String) -> com.norlarel.fynecine.utils.Resource<com.norlarel.fynecine.data.model.PlayUrlResponse>)? = null,
    onCastLink: ((url: String, isDirect: Boolean, title: String) -> Unit)? = null,
    isSecurityMode: Boolean = false
) {
    // The index matches the position in the tabs list built below. remember keeps the choice
    // across recompositions while the sheet stays composed.
    var selectedTab by remember { mutableIntStateOf(0) } // 0: Assistir, 1: Transmitir, 2: Download
    // Set by both ways a link is refused, a premium lock without a plan and a link with no URL.
    // Only the dialog's buttons clear it.
    var showPremiumDialog by remember { mutableStateOf(false) }
    // True only while a private link is being resolved for casting; while it is true, a dimmed
    // overlay with a spinner is drawn over the sheet content.
    var isLoading by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The scope is tied to this composable, so a resolution started here is cancelled if
    // ModalLinks leaves composition before the call returns.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    // The dialog is composed outside the sheet's content, so it appears while the sheet is still
    // open underneath.
    if (showPremiumDialog) {
        // In security mode the main button text is null and the click handler also checks the
        // flag, so that mode offers no route to the plans screen.
        PremiumInfoDialog(
            type = PremiumDialogType.UPDATE,
            title = "Conteúdo Premium",
            message = "Este link é exclusivo para assinantes Premium. Assine agora para liberar acesso ilimitado, downloads e qualidade 4K!",
            mainBtnText = if (isSecurityMode) null else "Ver Planos",
            secondBtnText = "Fechar",
            onMainBtnClick = { 
                if (!isSecurityMode) {
                    showPremiumDialog = false
                    onDismiss()
                    onNavigateToPlans()
                }
            },
            onSecondBtnClick = { showPremiumDialog = false }
        )
    }

    // A swipe down or a scrim tap goes straight to onDismiss; the top corner radius matches the
    // clip used by the loading overlay below.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = BlackSurface,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        scrimColor = Color.Black.copy(alpha = 0.6f)
    ) {
        // The Box lets the loading overlay use matchParentSize to cover exactly the area taken by
        // the content column.
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .padding(bottom = 32.dp)) {
                // Tabs Header
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(BlackElevated)
                ) {
                    // The Download tab exists only when downloads is non-empty. Each tab gets
                    // weight(1f), so two tabs take half the width each and three take a third
                    // each.
                    val tabs = if (downloads.isNotEmpty()) listOf("Assistir", "Transmitir", "Download") else listOf("Assistir", "Transmitir")
                    tabs.forEachIndexed { index, tab ->
                        val selected = selectedTab == index
                        // Tapping sets selectedTab to this index, which is the value the when
                        // below switches on.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(45.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (selected) Purple500 else Color.Transparent)
                                .clickable { selectedTab = index },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = tab,
                                color = if (selected) White else TextSecondary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // Tab Content
                when (selectedTab) {
                    // Watch and Cast share this branch; they differ only in the filtering and in
                    // what onSuccess does.
                    0, 1 -> { // Links / Transmitir
                        // For casting, a link is kept if it is direct, if its name contains "Auto"
                        // in any case, or if its id is exactly "auto". A non-direct link named
                        // "Servidor AUTO" passes on its name; a non-direct link named "HD" with
                        // another id is dropped.
                        val filteredLinks = if (selectedTab == 1) {
                            links.filter { 
                                it.isDirect || 
                                it.name.contains("Auto", ignoreCase = true) ||
                                it.id == "auto"
                            }
                        } else {
                            links
                        }

                        Column {
                            val hasPremiumLinks = filteredLinks.any { it.playerSub == "premium" }
                            
                            // An empty list shows a message worded per tab, so the cast tab says
                            // that no link suits external casting.
                            if (filteredLinks.isEmpty()) {
                                Text(
                                    text = if (selectedTab == 1) "Nenhum link compatível com transmissão externa encontrado." else "Nenhum link disponível no momento.",
                                    modifier = Modifier
                                        .padding(vertical = 16.dp)
                                        .fillMaxWidth(),
                                    color = TextSecondary,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                // Each card's click runs the whole chain in order: lock check, URL
                                // check, ad step, then the action for the current tab.
                                filteredLinks.forEach { link ->
                                    LinkCard(link, isSecurityMode) {
                                        // Only hasPlan decides the lock; isPremiumAccount plays no
                                        // part here and only affects the ad step.
                                        val isLocked = (link.playerSub == "premium" && !hasPlan)
                                        if (isLocked) {
                                            showPremiumDialog = true
                                        } else {
                                            // A link without a URL is refused the same way as a
                                            // locked one, with the premium dialog. The labelled
                                            // return also skips the ad step.
                                            val linkUrl = link.url ?: run {
                                                showPremiumDialog = true
                                                return@LinkCard
                                            }
                                            
                                            // onSuccess is a lambda so the ad step can run it
                                            // later from a callback. It reads selectedTab when it
                                            // runs, not when the card was tapped.
                                            val onSuccess = {
                                                if (selectedTab == 1) {
                                                    // Lógica de Transmissão / Casting
                                                    if (link.type == "private" && onResolvePrivateLink != null) {
                                                        // Links privados precisam ser resolvidos primeiro
                                                        scope.launch {
                                                            // isLoading brackets the suspend call, so the
                                                            // overlay shows only between these two assignments.
                                                            isLoading = true
                                                            val result = onResolvePrivateLink(linkUrl)
                                                            isLoading = false
                                                            // Only a Success carrying a non-null URL is cast and
                                                            // closes the sheet; any other result leaves the
                                                            // sheet open with no message. A resolved URL is
                                                            // always sent with isDirect set to true.
                                                            if (result is Resource.Success) {
                                                                val resolvedUrl = result.data?.url
                                                                if (resolvedUrl != null) {
                                                                    if (onCastLink != null) {
                                                                        onCastLink(resolvedUrl, true, title ?: "")
                                                                    } else {
                                                                        CastUtils.castToWebVideoCaster(context, resolvedUrl, true, title ?: "")
                                                                    }
                                                                    onDismiss()
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Links Diretos ou genéricos enviados direto
                                                        if (onCastLink != null && (link.isDirect || link.type == "private")) {
                                                            // onCastLink takes direct links, and private links
                                                            // when no resolver was given. Other links, and every
                                                            // link when onCastLink is null, go to CastUtils with
                                                            // the link's own isDirect flag.
                                                            onCastLink(linkUrl, link.isDirect, title ?: "")
                                                        } else {
                                                            CastUtils.castToWebVideoCaster(context, linkUrl, link.isDirect, title ?: "")
                                                        }
                                                        // Non-private casts close the sheet right after
                                                        // handing off the URL, without waiting for any
                                                        // result.
                                                        onDismiss()
                                                    }
                                                } else {
                                                    // openPlayer starts an activity only for certain
                                                    // link kinds, but the sheet closes here in every
                                                    // case.
                                                    openPlayer(context, link, title ?: "", contentId, contentType, seriesId, seasonId, episodeId, startPosition, nextEpisode, poster, linkUrl)
                                                    onDismiss()
                                                }
                                            }

                                            // A rewarded ad is only used for non-premium accounts
                                            // when the rewarded status is true. onSuccess runs on
                                            // reward, and also when no ad can be loaded.
                                            if (!isPremiumAccount && adsSettings?.adsRewardedStatus == true) {
                                                // This needs the composition's Context to be an
                                                // Activity; any other Context makes the cast throw
                                                // ClassCastException.
                                                com.norlarel.fynecine.utils.AdManager.showRewarded(
                                                    context as android.app.Activity,
                                                    adsSettings,
                                                    onReward = { onSuccess() },
                                                    onError = { onSuccess() }
                                                )
                                            } else {
                                                // All other cases go through AdManager's click
                                                // counter, which is given isPremiumAccount.
                                                // onProceed is the only path from here to onSuccess.
                                                com.norlarel.fynecine.utils.AdManager.incrementClickAndShow(
                                                    context,
                                                    adsSettings,
                                                    isPremiumAccount,
                                                    onProceed = { onSuccess() }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only after the Download tab was tapped. The same lock and
                    // missing-URL rules apply, but there is no ad step.
                    2 -> { // Download
                        Column {
                            val hasPremiumDownloads = downloads.any { it.downloadSub == "premium" }

                            // This message can show only if downloads becomes empty while index 2
                            // is still selected, because the tab itself is hidden when there are
                            // no downloads.
                            if (downloads.isEmpty()) {
                                Text(
                                    text = "Nenhum download disponível para este conteúdo.",
                                    modifier = Modifier
                                        .padding(vertical = 16.dp)
                                        .fillMaxWidth(),
                                    color = TextSecondary,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                            } else {
                                downloads.forEach { download ->
                                    DownloadLinkCard(download, isSecurityMode) {
                                        // Premium downloads lock on hasPlan alone, as play links
                                        // do.
                                        val isLocked = (download.downloadSub == "premium" && !hasPlan)
                                        if (isLocked) {
                                            showPremiumDialog = true
                                        } else {
                                            // A missing URL reuses the premium dialog and leaves
                                            // the sheet open, because the dismiss below sits in
                                            // the other branch.
                                            val downloadUrl = download.url
                                            if (downloadUrl == null) {
                                                showPremiumDialog = true
                                            } else {
                                                // A user who is not logged in gets the login dialog
                                                // instead of a download, and the sheet still closes
                                                // afterwards.
                                                if (isLoggedIn) {
                                                    // Media files go to the in-app downloader: a URL
                                                    // containing ".mp4" or ".m3u8" in any case, or any
                                                    // download whose type is "direct". A URL ending in
                                                    // "a.MP4?t=1" matches on ".mp4". A non-direct URL
                                                    // with neither extension goes to the external viewer
                                                    // instead.
                                                    if (downloadUrl.contains(".mp4", ignoreCase = true) || 
                                                        downloadUrl.contains(".m3u8", ignoreCase = true) ||
                                                        download.type == "direct") {
                                                        // startMovieDownload/startEpisodeDownload log this one.
                                                        onStartDownload(download)
                                                    } else {
                                                        // This branch logs the download itself, because
                                                        // onStartDownload is not called here. startActivity
                                                        // throws ActivityNotFoundException if no installed
                                                        // app can handle the URL.
                                                        onLogDownload()
                                                        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(downloadUrl)))
                                                    }
                                                } else {
                                                    onShowLoginDialog()
                                                }
                                                // The sheet closes on every path that has a URL: a
                                                // download started, an external view opened, or a
                                                // login request.
                                                onDismiss()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The overlay comes after the column in the same Box, so it is drawn on top of the
            // links while a resolution runs.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Purple500)
                }
            }
        }
    }
}


/**
 * Draws one play link as a clickable row, with a tinted border and icon for premium links. The
 * click is passed through unchanged, so ModalLinks alone decides what a tap does.
 */
@Composable
fun LinkCard(link: PlayLink, isSecurityMode: Boolean, onClick: () -> Unit) {
    val isPremium = link.playerSub == "premium"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(BlackElevated, RoundedCornerShape(12.dp))
            .border(
                1.dp, 
                if (isPremium) Purple500.copy(alpha = 0.5f) else BlackBorder, 
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = androidx.compose.material.icons.Icons.Default.PlayCircle,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = if (isPremium) Purple400 else White
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(link.name, color = White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The quality line appears only for a non-blank value, so a blank string adds no
                // empty row.
                val qual = link.quality
                if (!qual.isNullOrBlank()) {
                    Text(qual, color = TextSecondary, fontSize = 11.sp)
                }
            }
        }
        // The VIP badge needs both a premium link and no security mode. The tinted border and icon
        // still show in security mode.
        if (isPremium && !isSecurityMode) {
            Box(
                modifier = Modifier
                    .background(PurpleDim, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text("VIP", color = Purple300, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Same layout as LinkCard for a download entry, with premium status taken from downloadSub instead
 * of playerSub.
 */
@Composable
fun DownloadLinkCard(download: DownloadLink, isSecurityMode: Boolean, onClick: () -> Unit) {
    val isPremium = download.downloadSub == "premium"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(BlackElevated, RoundedCornerShape(12.dp))
            .border(
                1.dp, 
                if (isPremium) Purple500.copy(alpha = 0.5f) else BlackBorder, 
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = androidx.compose.material.icons.Icons.Default.DownloadForOffline,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = if (isPremium) Purple400 else White
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(download.name, color = White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The bullet depends only on size, so when quality is blank but size is present,
                // the row starts with the separator.
                Row {
                    // "Qualidade" vem em quality, e "Tamanho" vem em size
                    val q = download.quality
                    if (!q.isNullOrBlank()) {
                        Text(q, color = TextSecondary, fontSize = 11.sp)
                    }
                    val s = download.size
                    if (!s.isNullOrBlank()) {
                        Text(" • ", color = TextMuted, fontSize = 11.sp)
                        Text(s, color = TextSecondary, fontSize = 11.sp)
                    }
                }
            }
        }
        if (isPremium && !isSecurityMode) {
            Box(
                modifier = Modifier
                    .background(PurpleDim, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text("VIP", color = Purple300, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Draws a locked-looking row with a label, a lock icon and a gradient background. It holds no link
 * and only forwards the click.
 */
@Composable
fun PremiumLinkPlaceholder(label: String, isSecurityMode: Boolean, onClick: () -> Unit) {
    // The gradient runs from the elevated surface color to a fixed color literal, and the border
    // is fainter than on the link cards.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(
                brush = Brush.linearGradient(listOf(BlackElevated, Color(0xFF1A1033))),
                shape = RoundedCornerShape(12.dp)
            )
            .border(1.dp, Purple500.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                androidx.compose.material.icons.Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Purple400
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(label, color = White.copy(alpha = 0.7f), fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
        // Security mode removes the PREMIUM badge but keeps the lock icon and the gradient.
        if (!isSecurityMode) {
            Box(
                modifier = Modifier
                    .background(Purple500, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text("PREMIUM", color = White, fontSize = 9.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

/**
 * Chooses a player activity from the link's kind and passes everything as Intent extras. Direct
 * and private links go to ExoPlayerActivity. Custom and embed links, or a URL containing one
 * particular substring, go to PlayerActivity with cookies added. Any other link starts nothing.
 * url is a separate parameter, so the caller chooses the value that is played.
 */
fun openPlayer(
    context: android.content.Context, 
    link: PlayLink, 
    title: String,
    contentId: String? = null,
    contentType: String? = null,
    seriesId: Int? = null,
    seasonId: Int? = null,
    episodeId: Int? = null,
    startPosition: Long = 0,
    nextEpisode: com.norlarel.fynecine.data.model.PlayerNextEpisode? = null,
    poster: String? = null,
    url: String
) {
    // This test runs first, so a direct link goes to ExoPlayerActivity even when its type is
    // "custom" or "embed".
    if (link.isDirect || link.type == "private") {
        val intent = Intent(context, ExoPlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            // The headers are copied into a HashMap so the Serializable overload of putExtra can
            // carry them. Null headers give a null extra.
            putExtra("headers", link.headers?.toMap()?.let { HashMap(it) })
            putExtra("content_id", contentId)
            putExtra("content_type", contentType)
            // Int extras cannot be null, so a missing id is sent as -1 and -1 stands for absent.
            putExtra("series_id", seriesId ?: -1)
            putExtra("season_id", seasonId ?: -1)
            putExtra("episode_id", episodeId ?: -1)
            putExtra("link_id", link.id?.toString())
            putExtra("link_type", link.type)
            putExtra("start_position", startPosition)
            // Skip markers the link does not have are sent as -1 in the same way.
            putExtra("skip_intro_start", link.skipIntroStart ?: -1)
            putExtra("skip_intro_end", link.skipIntroEnd ?: -1)
            putExtra("skip_ending_start", link.skipEndingStart ?: -1)
            putExtra("skip_ending_end", link.skipEndingEnd ?: -1)
            // next_episode and poster are sent as they are; a null value arrives as a null extra.
            putExtra("next_episode", nextEpisode)
            putExtra("poster", poster)
        }
        context.startActivity(intent)
    } else if (link.type == "custom" || link.type == "embed" || url.contains("superflix")) {
        // This branch also sends the cookie header separately as "cookies"; the ExoPlayer branch
        // sends only the full header map.
        val intent = Intent(context, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("link_type", link.type)
            putExtra("headers", link.headers?.toMap()?.let { HashMap(it) })
            putExtra("cookies", link.headers?.cookie)
            putExtra("content_id", contentId)
            putExtra("content_type", contentType)
            putExtra("series_id", seriesId ?: -1)
            putExtra("season_id", seasonId ?: -1)
            putExtra("episode_id", episodeId ?: -1)
            putExtra("link_id", link.id?.toString())
            putExtra("start_position", startPosition)
            putExtra("skip_intro_start", link.skipIntroStart ?: -1)
            putExtra("skip_intro_end", link.skipIntroEnd ?: -1)
            putExtra("skip_ending_start", link.skipEndingStart ?: -1)
            putExtra("skip_ending_end", link.skipEndingEnd ?: -1)
            putExtra("next_episode", nextEpisode)
            putExtra("poster", poster)
        }
        context.startActivity(intent)
    }
}
