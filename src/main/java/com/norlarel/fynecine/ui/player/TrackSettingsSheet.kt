/*
 * Builds a bottom sheet listing the player's video, audio and text tracks in three sections, where
 * each row selects its track when clicked. The helper is created once per player instance and
 * queried inside a remembered block keyed on a counter. Each click first calls the helper, then
 * bumps the counter so the lists are fetched again with fresh selection flags. The subtitle
 * section gets one extra row that turns text tracks off.
 */
package com.norlarel.fynecine.ui.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** Quality, audio and subtitle choices of the current media, through TrackSelectorHelper. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TrackSettingsSheet(viewModel: PlayerViewModel, onDismiss: () -> Unit) {
    // With no player the composable emits nothing, so no sheet appears and onDismiss is never
    // triggered from here.
    val exoPlayer = viewModel.player ?: return
    val helper = remember(exoPlayer) { TrackSelectorHelper(exoPlayer) }
    // Read again after every choice, so the selected mark follows it.
    var version by remember { mutableStateOf(0) }
    // The three lists are fetched on first composition and again only when version changes, not on
    // every recomposition.
    val sections = remember(version) {
        listOf(
            "Qualidade" to helper.getTracks(C.TRACK_TYPE_VIDEO),
            "Áudio" to helper.getTracks(C.TRACK_TYPE_AUDIO),
            "Legendas" to helper.getTracks(C.TRACK_TYPE_TEXT)
        )
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = blackSurface,
        dragHandle = ComposableSingletonsPlayerScreen.sheetDragHandle
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            for ((label, tracks) in sections) {
                Text(label, color = white, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                // An empty track type still shows its heading, followed by a placeholder line
                // instead of rows.
                if (tracks.isEmpty()) {
                    Text("Nenhuma opção", color = textSecondary, fontSize = 14.sp)
                }
                for (track in tracks) {
                    TrackRow(track.name, track.isSelected) {
                        helper.selectTrack(track)
                        // Bumping the counter invalidates the remembered sections, so isSelected
                        // is read again on the next composition.
                        version++
                    }
                }
                // The off row counts as selected when no subtitle track is selected. It is left
                // out entirely when there are no subtitle tracks.
                if (label == "Legendas" && tracks.isNotEmpty()) {
                    TrackRow("Desativadas", tracks.none { it.isSelected }) {
                        helper.disableTrackType(C.TRACK_TYPE_TEXT)
                        version++
                    }
                }
            }
        }
    }
}

/**
 * A selected row is drawn bold in purple, and the whole full-width row is the click target.
 */
@Composable
private fun TrackRow(name: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = name,
        color = if (selected) purple400 else white,
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp)
    )
}
