/*
 * Draws one episode row per index and wires each row's click to a SeriesEpisodeSelectAction. The
 * class holds the episode lists plus a set of shared mutable Compose state holders. It passes
 * those holders, not their current values, into the action, so any write the action makes is seen
 * by every reader of the same state. EpisodeRow itself gets only the episode, its progress and the
 * click lambda.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.model.DownloadLink
import com.norlarel.fynecine.data.model.Episode
import com.norlarel.fynecine.data.model.PlayLink
import com.norlarel.fynecine.data.model.PlayerNextEpisode
import com.norlarel.fynecine.data.model.Season
import com.norlarel.fynecine.data.model.UserMe

// LazyListScope.items render body for the episode rows, by index. Each row gets
// the watch progress entry whose episode id matches the row's episode.
internal class EpisodeItem(
    private val items: List<Episode>,
    private val progressList: List<WatchProgressEntity>,
    private val isSecurityMode: Boolean,
    private val currentSeason: Season?,
    private val episodes: List<Episode>,
    private val seasons: List<Season>,
    private val user: UserMe?,
    private val selectedEpisodeId: MutableIntState,
    private val selectedSeasonId: MutableIntState,
    private val selectedEpisodeTitle: MutableState<String>,
    private val selectedEpisodeLinks: MutableState<List<PlayLink>>,
    private val selectedEpisodeDownloads: MutableState<List<DownloadLink>>,
    private val selectedEpisodeStartPosition: MutableLongState,
    private val selectedSeasonIndex: MutableIntState,
    private val nextEpisodeData: MutableState<PlayerNextEpisode?>,
    private val showLinksModal: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        epIndex: Int,
    ) {
        val episode = this.items.get(epIndex)
        // find returns the first entry with a matching episodeId, or null when the episode has no
        // progress. Any later entries for the same episode are ignored.
        val progress = this.progressList.find { it.episodeId == episode.id }
        // The click lambda is rebuilt only when one of these plain values changes. The
        // MutableState holders are left out of the keys because the same holder objects are passed
        // on every recomposition.
        val onEpisodeClick = remember(
            isSecurityMode,
            episode,
            currentSeason,
            progress,
            epIndex,
            episodes,
            seasons,
            user,
        ) {

            {
                // A fresh SeriesEpisodeSelectAction is built and invoked on each click, using the
                // values captured when the lambda was remembered together with the shared state
                // holders.
                SeriesEpisodeSelectAction(
                    isSecurityMode,
                    episode,
                    currentSeason,
                    progress,
                    epIndex,
                    episodes,
                    seasons,
                    selectedEpisodeId,
                    selectedSeasonId,
                    selectedEpisodeTitle,
                    selectedEpisodeLinks,
                    selectedEpisodeDownloads,
                    selectedEpisodeStartPosition,
                    selectedSeasonIndex,
                    user,
                    nextEpisodeData,
                    showLinksModal,
                )()
            }
        }
        // progress may be null here, for an episode with no matching entry in progressList.
        EpisodeRow(episode, progress, onEpisodeClick)
    }
}
