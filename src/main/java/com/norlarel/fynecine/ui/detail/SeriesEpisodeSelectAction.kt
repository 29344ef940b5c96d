/*
 * Turns an episode tap into writes to shared Compose state holders that the detail screen reads.
 * Selection fields are written first, then the next episode is found: the following entry in
 * episodes, or else the first episode of the season after selectedSeasonIndex. A direct link for
 * that episode is picked by the user's plan and packed into nextEpisodeData. Raising
 * showLinksModal is the last step.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.model.DownloadLink
import com.norlarel.fynecine.data.model.Episode
import com.norlarel.fynecine.data.model.PlayLink
import com.norlarel.fynecine.data.model.PlayerNextEpisode
import com.norlarel.fynecine.data.model.Season
import com.norlarel.fynecine.data.model.UserMe

/**
 * Click handler for an episode in the series detail screen. Unless security
 * mode is on, it stores the selected episode, its links and start position,
 * resolves the player data for the next episode and opens the links modal.
 *
 * [selectedSeasonIndex] is read when [invoke] runs, so the next season is
 * looked up from the selection at that moment.
 */
internal class SeriesEpisodeSelectAction(
    private val isSecurityMode: Boolean,
    private val episode: Episode,
    private val currentSeason: Season?,
    private val epProgress: WatchProgressEntity?,
    private val epIndex: Int,
    private val episodes: List<Episode>,
    private val seasons: List<Season>,
    private val selectedEpisodeId: MutableIntState,
    private val selectedSeasonId: MutableIntState,
    private val selectedEpisodeTitle: MutableState<String>,
    private val selectedEpisodeLinks: MutableState<List<PlayLink>>,
    private val selectedEpisodeDownloads: MutableState<List<DownloadLink>>,
    private val selectedEpisodeStartPosition: MutableLongState,
    private val selectedSeasonIndex: MutableIntState,
    private val user: UserMe?,
    private val nextEpisodeData: MutableState<PlayerNextEpisode?>,
    private val showLinksModal: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isSecurityMode) {
            selectedEpisodeId.intValue = episode.id
            // With no current season, 0 is stored as the season id.
            selectedSeasonId.intValue = currentSeason?.id ?: 0
            selectedEpisodeTitle.value = episode.name
            selectedEpisodeLinks.value = episode.links ?: emptyList()
            selectedEpisodeDownloads.value = episode.downloadLinks ?: emptyList()
            // Without saved progress, the start position is 0.
            selectedEpisodeStartPosition.longValue = epProgress?.progress ?: 0L

            // Auto-calculate Next Episode Link
            val nextEp = if (epIndex < episodes.size - 1) {
                // For example, epIndex 3 of 5 episodes selects index 4.
                episodes[epIndex + 1]
            } else {
                // On the last episode, for example selectedSeasonIndex 1 with 3 seasons, the first
                // episode of index 2 is used; after the final season getOrNull gives null.
                val nextSeason = seasons.getOrNull(selectedSeasonIndex.intValue + 1)
                nextSeason?.episodes?.firstOrNull()
            }

            if (nextEp != null) {
                // Only direct links count, and missing links give an empty list.
                val directLinks = nextEp.links?.filter {
                    it.isDirect
                } ?: emptyList()

                // Plan holders prefer a "premium" playerSub and fall back to the first direct
                // link. Everyone else gets only a non-premium link, or null.
                val nextLink = if (user?.hasPlan == true) {
                    directLinks.find { it.playerSub == "premium" } ?: directLinks.firstOrNull()
                } else {
                    directLinks.find { it.playerSub != "premium" }
                }

                // If no link qualifies, the next-episode data becomes null even though nextEp
                // exists.
                nextEpisodeData.value = nextLink?.let { link ->
                    PlayerNextEpisode(
                        episodeId = nextEp.id,
                        title = nextEp.name,
                        url = link.url!!,
                        linkId = link.id?.toString(),
                        linkType = link.type,
                        skipIntroStart = link.skipIntroStart,
                        skipIntroEnd = link.skipIntroEnd,
                        skipEndingStart = link.skipEndingStart,
                        skipEndingEnd = link.skipEndingEnd,
                        seasonNumber = nextEp.seasonNumber ?: currentSeason?.seasonNumber,
                        episodeNumber = nextEp.episodeNumber,
                    )
                }
            } else {
                // Clears the next-episode data left by an earlier selection.
                nextEpisodeData.value = null
            }
            showLinksModal.value = true
        }
    }
}
