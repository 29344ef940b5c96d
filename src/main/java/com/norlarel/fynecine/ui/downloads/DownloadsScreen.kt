/*
 * Shows the list of downloaded titles with a device storage summary above it, offering play for
 * finished items and a confirmed delete for any item. DownloadsScreen reads the download list and
 * storage figures from the view model as lifecycle-aware state and checks connectivity once. It
 * passes both into DownloadsContent, with or without a Scaffold and top bar. DownloadsContent
 * draws StorageSummaryCard and one DownloadItem per entry. A delete tap only records the chosen
 * entity; the actual removal happens in the confirmation dialog, which calls back into the view
 * model.
 */
package com.norlarel.fynecine.ui.downloads

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.local.db.entity.DownloadEntity
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * Both callbacks come from the caller, and deletion goes through the view model. When showTopBar
 * is false, the screen drops the app bar, the Scaffold padding and the snackbar host, and renders
 * only the content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadsScreen(
    viewModel: DownloadsViewModel,
    onPlay: (DownloadEntity) -> Unit,
    onBack: () -> Unit,
    showTopBar: Boolean = true,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list and storage figures recompose from the latest emitted values.
    val downloads by viewModel.downloads.collectAsStateWithLifecycle()
    val storageState by viewModel.storageState.collectAsStateWithLifecycle()
    // Holds both whether the dialog is open (non-null) and which download it is about; every close
    // path resets it to null.
    var showDeleteConfirm by remember { mutableStateOf<DownloadEntity?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    
    val context = LocalContext.current
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    var isOffline by remember { mutableStateOf(false) }

    // Keyed on Unit, so the check runs once each time the screen enters composition; later
    // connectivity changes do not update isOffline.
    LaunchedEffect(Unit) {
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Counts as offline when there is no active network, or when the network has none of
        // Wi-Fi, cellular or Ethernet; for example, a network reporting only a Bluetooth transport
        // is treated as offline.
        isOffline = capabilities == null || 
                   (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && 
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && 
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        
        // The SnackbarHost exists only in the Scaffold branch, so with showTopBar false this
        // message has no host on screen to appear in.
        if (isOffline) {
            snackbarHostState.showSnackbar(
                message = "Você está offline. Apenas conteúdos baixados estão disponíveis.",
                duration = SnackbarDuration.Long
            )
        }
    }

    if (showDeleteConfirm != null) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = null },
            title = { Text("Excluir Download") },
            text = { Text("Tem certeza que deseja excluir '${showDeleteConfirm?.title}'?", color = textSecondary) },
            confirmButton = {
                TextButton(onClick = { 
                    showDeleteConfirm?.let { viewModel.removeDownload(it.contentId) }
                    showDeleteConfirm = null 
                }) { Text("Excluir", color = Color.Red) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = null }) { Text("Cancelar", color = textSecondary) }
            },
            containerColor = blackSurface,
            shape = RoundedCornerShape(16.dp)
        )
    }

    if (showTopBar) {
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text(if (isOffline) "OFFLINE" else "Downloads", color = white, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold) },
                    navigationIcon = {
                        if (!isOffline) {
                            // Rendered only when online, so in the offline state the user has no
                            // back arrow in the bar.
                            IconButton(onClick = onBack) {
                                Icon(Icons.Default.ArrowBack, "Back", tint = white)
                            }
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = black,
                        titleContentColor = white
                    )
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = black
        ) { padding ->
            DownloadsContent(
                modifier = Modifier.padding(padding),
                downloads = downloads,
                state = storageState,
                onPlay = onPlay,
                onRemove = { showDeleteConfirm = it }
            )
        }
    } else {
        // Without the Scaffold there are no inner paddings to apply, so the content simply fills
        // the space it is given.
        DownloadsContent(
            modifier = Modifier.fillMaxSize(),
            downloads = downloads,
            state = storageState,
            onPlay = onPlay,
            onRemove = { showDeleteConfirm = it }
        )
    }
}

/**
 * Lays out the storage card, a fixed gap, and then either an empty-state message or a lazy list.
 * The remove callback is passed straight through to each row.
 */
@Composable
private fun DownloadsContent(
    modifier: Modifier,
    downloads: List<DownloadWithProgress>,
    state: StorageState,
    onPlay: (DownloadEntity) -> Unit,
    onRemove: (DownloadEntity) -> Unit
) {
    Column(modifier = modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        StorageSummaryCard(state)
        
        Spacer(Modifier.height(24.dp))
        
        // The empty message fills the space left below the storage card, so the card stays visible
        // even with no downloads.
        if (downloads.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nenhum download ainda", color = textSecondary)
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                items(downloads) { item ->
                    DownloadItem(item, onPlay, onRemove)
                }
            }
        }
    }
}

/**
 * Draws one download row: poster, title, status line, and a progress section whose content depends
 * on the status. Only a row with status COMPLETED responds to taps and calls onPlay; the delete
 * button works for every status.
 */
@Composable
fun DownloadItem(
    item: DownloadWithProgress,
    onPlay: (DownloadEntity) -> Unit,
    onRemove: (DownloadEntity) -> Unit
) {
    val download = item.download
    val watchProgress = item.watchProgress
    // Status is compared as a raw string, so any value other than the exact "COMPLETED" leaves the
    // row not clickable.
    val isCompleted = download.status == "COMPLETED"
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .clickable(enabled = isCompleted) { onPlay(download) }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Poster is cropped to a fixed 80×120 dp box, so rows keep the same height whatever the
        // image's aspect ratio.
        AsyncImage(
            model = download.posterUrl,
            contentDescription = null,
            modifier = Modifier.size(80.dp, 120.dp).clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop
        )
        
        Spacer(Modifier.width(12.dp))
        
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = download.title,
                color = white,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            
            Spacer(Modifier.height(4.dp))
            
            // Unrecognised status strings fall through to the grey colour and the "Desconhecido"
            // label.
            val statusText = statusToText(download.status)
            val statusColor = when(download.status) {
                "FAILED" -> Color.Red
                "COMPLETED" -> Color(0xFF22C55E)
                else -> textSecondary
            }
            
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = statusText, color = statusColor, fontSize = 12.sp)
                if (download.status == "COMPLETED") {
                    // Size is shown only for finished items; in-progress items show
                    // downloaded/total below instead.
                    Text(" • ${formatBytes(download.totalSize)}", color = textSecondary, fontSize = 12.sp)
                }
            }
            
            // download.progress is treated as a 0–100 percentage: 45 becomes 0.45 for the bar and
            // is shown as "45%".
            if (download.status == "DOWNLOADING" || download.status == "PAUSED") {
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(
                    progress = { download.progress / 100f },
                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(CircleShape),
                    color = purple500,
                    trackColor = Color.White.copy(alpha = 0.1f),
                )
                 Spacer(Modifier.height(4.dp))
                 Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("${download.progress}%", color = textSecondary, fontSize = 10.sp)
                    Text("${formatBytes(download.downloadedSize)} / ${formatBytes(download.totalSize)}", color = textSecondary, fontSize = 10.sp)
                }
            } else if (download.status == "COMPLETED" && watchProgress != null) {
                // Example: progress 1800 and duration 3600 give 0.5, and the label reads
                // "Continuar em 30 min (50%)". The division by 60 treats progress as seconds.
                // coerceIn caps any progress beyond duration at a full bar.
                val fraction = (watchProgress.progress.toFloat() / watchProgress.duration).coerceIn(0f, 1f)
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(
                    progress = { fraction },
                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(CircleShape),
                    color = Color(0xFF22C55E),
                    trackColor = Color.White.copy(alpha = 0.1f),
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Continuar em ${watchProgress.progress / 60} min (${(fraction * 100).toInt()}%)",
                    color = textSecondary,
                    fontSize = 10.sp
                )
            }
        }
        
        Spacer(Modifier.width(8.dp))
        
        IconButton(onClick = { onRemove(download) }) {
            ComposableSingletonsDownloadsScreen.deleteIcon()
        }
    }
}

/**
 * Turns the storage figures into a two-segment bar, with device-used space in grey and app
 * downloads in purple on top. Both widths are fractions of total device space.
 */
@Composable
fun StorageSummaryCard(state: StorageState) {
    val usedSpace = state.totalSpace - state.freeSpace
    // Example: 128 GB total and 32 GB free give 96 GB used, so the bar is 0.75 wide. A total of 0
    // yields 0 instead of dividing by zero.
    val usedPercent = if (state.totalSpace > 0) usedSpace.toFloat() / state.totalSpace else 0f
    // Measured against total space, not used space, so this segment is drawn from the left edge
    // inside the grey one. For example, 8 GB of downloads on a 128 GB device covers 0.0625 of the
    // bar.
    val appPercentRel = if (state.totalSpace > 0) state.appUsedSpace.toFloat() / state.totalSpace else 0f
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(blackSurface)
            .padding(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("Armazenamento", color = white, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // Uses the state's preformatted strings, not formatBytes, so the text here can
                // differ in style from the row sizes.
                Text("${state.freeSpaceFormatted} disponíveis", color = textSecondary, fontSize = 12.sp)
            }
            Text(state.totalSpaceFormatted, color = white, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        
        Spacer(Modifier.height(16.dp))
        
        // Custom segmented progress bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.1f)),
            contentAlignment = Alignment.TopStart
        ) {
            // Total used space on the device
            Box(
                modifier = Modifier
                    .fillMaxWidth(usedPercent)
                    .fillMaxHeight()
                    .background(Color.White.copy(alpha = 0.3f))
            )
            // Space used by the app's downloads
            Box(
                modifier = Modifier
                    .fillMaxWidth(appPercentRel)
                    .fillMaxHeight()
                    .background(purple500)
            )
        }
        
        Spacer(Modifier.height(12.dp))
        
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Purple dot acts as the legend for the purple segment of the bar above.
            Box(Modifier.size(8.dp).clip(CircleShape).background(purple500))
            Spacer(Modifier.width(8.dp))
            Text("Downloads: ${state.appUsedSpaceFormatted}", color = textSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * Maps the stored status strings to the Portuguese labels shown in each row.
 */
private fun statusToText(status: String) = when(status) {
    "QUEUED" -> "Na fila"
    "DOWNLOADING" -> "Baixando..."
    "PAUSED" -> "Pausado"
    "COMPLETED" -> "Concluído"
    "FAILED" -> "Falhou"
    else -> "Desconhecido"
}

/**
 * Picks the unit from the base-1024 logarithm, rounded down. Example: 1,572,864 bytes gives
 * log1024 ≈ 2.06, which selects index 2, so the result is "1.5 MB". Zero or negative sizes
 * short-circuit to "0 MB". String.format uses the default locale, so the decimal separator can be
 * a comma.
 */
private fun formatBytes(bytes: Long): String {
    if (bytes <= 0) return "0 MB"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val digitGroups = (Math.log10(bytes.toDouble().coerceAtLeast(1.0)) / Math.log10(1024.0)).toInt()
    return String.format("%.1f %s", bytes / Math.pow(1024.0, digitGroups.toDouble()), units[digitGroups])
}
