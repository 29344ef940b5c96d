/*
 * Lists the player's current tracks of one type and changes playback by rebuilding the player's
 * track selection parameters. getTracks turns player.currentTracks into TrackInfo entries, with a
 * leading automatic entry for video. selectTrack and disableTrackType pass an entry or a type back
 * to the player. selectTrack looks up groupIndex in the tracks current at call time, so it relies
 * on them matching the tracks from when the list was built.
 */
package com.norlarel.fynecine.ui.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

class TrackSelectorHelper(private val player: ExoPlayer) {

    /**
     * groupIndex and trackIndex stay -1 only for the automatic entry, whose isAuto is true; type
     * holds a C.TRACK_TYPE_* constant.
     */
    data class TrackInfo(
        val groupIndex: Int = -1,
        val trackIndex: Int = -1,
        val name: String,
        val isSelected: Boolean,
        val type: Int,
        val isAuto: Boolean = false
    )

    fun getTracks(trackType: Int): List<TrackInfo> {
        val tracks = player.currentTracks
        val trackInfoList = mutableListOf<TrackInfo>()

        if (trackType == C.TRACK_TYPE_VIDEO) {
            if (tracks.groups.any { it.type == C.TRACK_TYPE_VIDEO }) {
                // Automatic quality is active when no override targets a current video group
                val overrides = player.trackSelectionParameters.overrides
                val isAutoSelected = overrides.none { entry ->
                    tracks.groups.any { group -> 
                        group.mediaTrackGroup == entry.key && group.type == C.TRACK_TYPE_VIDEO
                    }
                }

                trackInfoList.add(
                    TrackInfo(
                        name = "Automática",
                        isSelected = isAutoSelected,
                        type = C.TRACK_TYPE_VIDEO,
                        isAuto = true
                    )
                )
            }
        }

        for (groupIndex in tracks.groups.indices) {
            val group = tracks.groups[groupIndex]
            if (group.type == trackType) {
                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    // Reflects what the player is actually playing, which may differ from any
                    // override that was requested.
                    val isSelected = group.isTrackSelected(trackIndex)

                    val name = when (trackType) {
                        // The label comes from the frame height, so 720 gives "720p"; two tracks
                        // with the same height get identical labels.
                        C.TRACK_TYPE_VIDEO -> "${format.height}p"
                        // Without a language, the label is the count of entries already listed
                        // plus one. The third audio track would be "Áudio 3", since labelled
                        // tracks are counted too.
                        C.TRACK_TYPE_AUDIO -> format.language ?: "Áudio ${trackInfoList.size + if (trackType == C.TRACK_TYPE_VIDEO) 0 else 1}"
                        C.TRACK_TYPE_TEXT -> format.language ?: "Legenda ${trackInfoList.size + 1}"
                        else -> "Faixa"
                    }

                    trackInfoList.add(
                        TrackInfo(
                            groupIndex = groupIndex,
                            trackIndex = trackIndex,
                            name = name,
                            isSelected = isSelected,
                            type = trackType,
                            isAuto = false
                        )
                    )
                }
            }
        }
        return trackInfoList
    }

    fun selectTrack(track: TrackInfo) {
        if (track.isAuto) {
            // Dropping this type's overrides lets the selector choose freely. Re-enabling the type
            // undoes an earlier disableTrackType.
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .clearOverridesOfType(track.type)
                .setTrackTypeDisabled(track.type, false)
                .build()
        } else {
            val group = player.currentTracks.groups[track.groupIndex]
            // Pins playback to this one track of the group and re-enables the type in case it was
            // disabled.
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .addOverride(TrackSelectionOverride(group.mediaTrackGroup, track.trackIndex))
                .setTrackTypeDisabled(track.type, false)
                .build()
        }
    }

    fun disableTrackType(trackType: Int) {
        // Existing overrides are kept. A later selectTrack of either kind turns the type back on.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(trackType, true)
            .build()
    }
}
