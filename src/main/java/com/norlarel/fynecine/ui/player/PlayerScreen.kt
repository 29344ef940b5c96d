/*
 * Hosts the video surface and everything layered over it: a buffering spinner, an error panel, the
 * controls, a skip-intro button, a brightness or volume readout, and the next-episode and
 * track-settings sheets. All of it is driven by the view model's uiState. Taps toggle the
 * controls, and drags go through a PlayerDragHandler that shares the two dragging flags with this
 * screen. In picture-in-picture mode, only the video and spinner are drawn and the next-episode
 * sheet is suppressed.
 */
package com.norlarel.fynecine.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    viewModel: PlayerViewModel,
    onBack: () -> Unit,
    onEnterPip: () -> Unit
) {
    val context = LocalContext.current
    // The State object itself is kept, not just its value, because it is handed to the drag
    // handler, which can then read current values without being recreated.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    var showSettings by remember { mutableStateOf(false) }
    // These are MutableState holders rather than delegated vars because the drag handler writes
    // them and the readout below reads them.
    val isDraggingBrightness = remember { mutableStateOf(false) }
    val isDraggingVolume = remember { mutableStateOf(false) }
    // The handler is recreated only when the view model changes. The context captured at that
    // moment stays with it.
    val dragHandler = remember(viewModel) {
        PlayerDragHandler(uiState, isDraggingBrightness, isDraggingVolume, viewModel, context)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) { detectTapGestures { viewModel.toggleControls() } }
            .pointerInput(state.isInPipMode, dragHandler)
    ) {
        // The PlayerView's built-in controller is off because the Compose overlay replaces it.
        // update rebinds the player and resize mode on every recomposition, so a player assigned
        // later still reaches the view.
        AndroidView(
            factory = { PlayerView(it).apply { useController = false } },
            update = {
                it.player = viewModel.player
                it.resizeMode = state.resizeMode
            },
            modifier = Modifier.fillMaxSize()
        )

        // The spinner is hidden once there is an error. It is drawn before the PiP check so it
        // still shows in PiP.
        if (state.isBuffering && state.error == null) {
            CircularProgressIndicator(color = purple500, modifier = Modifier.align(Alignment.Center))
        }

        // Everything after this is overlay UI, which PiP mode leaves out.
        if (state.isInPipMode) return@Box

        // An error replaces the controls, skip-intro button and readout, leaving only the message
        // and a back button.
        if (state.error != null) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Erro ao reproduzir o vídeo", color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text(state.error, color = textSecondary, fontSize = 14.sp)
            }
            IconButton(
                onClick = onBack,
                modifier = Modifier.padding(8.dp),
                content = ComposableSingletonsPlayerScreen.backIcon
            )
            return@Box
        }

        if (state.isControlsVisible) {
            // Each action object is remembered per view model, so PlayerControls receives the same
            // instances across recompositions.
            PlayerControls(
                state = state,
                onBack = onBack,
                onEnterPip = onEnterPip,
                onTogglePlayPause = remember(viewModel) { TogglePlayPauseAction(viewModel) },
                onSeekBack = remember(viewModel) { SeekBackAction(viewModel) },
                onSeekForward = remember(viewModel) { SeekForwardAction(viewModel) },
                onSeekTo = remember(viewModel) { SeekToAction(viewModel) },
                onToggleResizeMode = remember(viewModel) { ToggleResizeModeAction(viewModel) },
                onOpenSettings = { showSettings = true }
            )
        }

        if (state.showSkipIntro) {
            Button(
                onClick = viewModel::skipIntro,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 24.dp, bottom = 96.dp),
                colors = ButtonDefaults.buttonColors(containerColor = white, contentColor = Color.Black),
                content = ComposableSingletonsPlayerScreen.skipIntroLabel
            )
        }

        // Brightness wins when both flags are set. Values are fractions shown as truncated
        // percentages; for example, 0.427 becomes "Brilho 42%".
        if (isDraggingBrightness.value || isDraggingVolume.value) {
            val label = if (isDraggingBrightness.value) "Brilho" else "Volume"
            val value = if (isDraggingBrightness.value) state.brightness else state.volume
            Text(
                text = "$label ${(value * 100).toInt()}%",
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 48.dp)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }

    // The sheet sits outside the Box, so the early returns above do not hide it. Dismissing it
    // goes through dismissNextEpisode, which also stops the countdown.
    if (state.showNextEpisode && !state.isInPipMode) {
        ModalBottomSheet(
            onDismissRequest = viewModel::dismissNextEpisode,
            containerColor = blackSurface,
            dragHandle = ComposableSingletonsPlayerScreen.sheetDragHandle
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
            ) {
                Text("Próximo episódio", color = textSecondary, fontSize = 13.sp)
                Text(state.nextEpisodeTitle.orEmpty(), color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The countdown line appears only while autoPlayCountdown is set.
                state.autoPlayCountdown?.let {
                    Text("Começa em $it s", color = purple400, fontSize = 13.sp)
                }
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = viewModel::playNextEpisode,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = purple500, contentColor = white),
                    content = ComposableSingletonsPlayerScreen.watchNowLabel
                )
            }
        }
    }

    // This flag is local to the screen. The sheet's close callback sets it back to false.
    if (showSettings) TrackSettingsSheet(viewModel) { showSettings = false }
}
