/*
 * Draws the overlay shown over the video. It has a dimmed backdrop, a top bar with back, title,
 * picture-in-picture and settings, a centred row with seek and play/pause, and a bottom seek bar
 * with elapsed and total time. Apart from the in-progress drag position it holds no playback
 * state: everything is read from PlayerUiState and every action is a callback. formatTime turns
 * millisecond positions into the clock text shown in the time label.
 */
package com.norlarel.fynecine.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerControls(
    state: PlayerUiState,
    onBack: () -> Unit,
    onEnterPip: () -> Unit,
    onTogglePlayPause: () -> Unit,
    onSeekBack: () -> Unit,
    onSeekForward: () -> Unit,
    onSeekTo: (Long) -> Unit,
    onToggleResizeMode: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // While the thumb is dragged the slider shows the finger, not the player.
    var dragPosition by remember { mutableStateOf<Float?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, content = ComposableSingletonsPlayerControls.backIcon)
            // Weight 1 lets the title take the space left between the buttons, ellipsized to one
            // line.
            Text(
                text = state.currentTitle,
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            IconButton(onClick = onEnterPip, content = ComposableSingletonsPlayerScreen.pipIcon)
            IconButton(onClick = onOpenSettings, content = ComposableSingletonsPlayerControls.settingsIcon)
        }

        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(40.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onSeekBack, modifier = Modifier.size(56.dp), content = ComposableSingletonsPlayerControls.seekBackIcon)
            // The icon and its description follow state.isPlaying, so they flip only after the
            // state reports the change, not on the tap itself.
            IconButton(onClick = onTogglePlayPause, modifier = Modifier.size(72.dp)) {
                Icon(
                    imageVector = if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (state.isPlaying) "Pausar" else "Reproduzir",
                    modifier = Modifier.size(56.dp),
                    tint = white
                )
            }
            IconButton(onClick = onSeekForward, modifier = Modifier.size(56.dp), content = ComposableSingletonsPlayerControls.seekForwardIcon)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Live streams have no duration, so they get no seek bar.
            if (state.duration > 0) {
                // Before any drag, the slider follows the player position clamped to duration, so
                // a position slightly past the end still fits the range. A seek is sent only once,
                // on release, with the last dragged value. Clearing dragPosition afterwards hands
                // the thumb back to the player position.
                Slider(
                    value = dragPosition ?: state.currentPosition.coerceAtMost(state.duration).toFloat(),
                    onValueChange = { dragPosition = it },
                    onValueChangeFinished = {
                        dragPosition?.let { onSeekTo(it.toLong()) }
                        dragPosition = null
                    },
                    valueRange = 0f..state.duration.toFloat(),
                    thumb = ComposableSingletonsPlayerScreen.sliderThumb,
                    colors = SliderDefaults.colors(activeTrackColor = purple500, inactiveTrackColor = white.copy(alpha = 0.3f))
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // When duration is 0, as with live streams, the label ends in "00:00".
                Text(
                    text = "${formatTime(state.currentPosition)} / ${formatTime(state.duration)}",
                    color = textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onToggleResizeMode, content = ComposableSingletonsPlayerControls.resizeModeIcon)
            }
        }
    }
}

/**
 * Negative input counts as zero and fractions of a second are dropped. Hours appear only when
 * nonzero. For example, 3 725 000 ms is 3725 s, which shows as "1:02:05", and 65 000 ms shows as
 * "01:05".
 */
internal fun formatTime(ms: Long): String {
    val total = ms.coerceAtLeast(0) / 1000
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val seconds = total % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
}
