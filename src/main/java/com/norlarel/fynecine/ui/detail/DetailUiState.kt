/*
 * Describes each state the detail screen can be in: loading, one success variant per content kind
 * carrying its extras, or an error holding a message to show.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.local.db.entity.WatchProgressEntity
import com.norlarel.fynecine.data.model.Comment
import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.data.model.TvChannelDetail
import com.norlarel.fynecine.data.model.UserMe

sealed class DetailUiState {
    object Loading : DetailUiState()
    data class MovieSuccess(
        val movie: Movie,
        val inWatchlist: Boolean = false,
        val comments: List<Comment> = emptyList(),
        val user: UserMe? = null,
        val progress: WatchProgressEntity? = null,
        val isRefreshing: Boolean = false
    ) : DetailUiState()
    /**
     * Unlike the movie variant, progress here is a list, empty by default, so several
     * watch-progress rows can be held at once.
     */
    data class SeriesSuccess(
        val series: Series,
        val inWatchlist: Boolean = false,
        val comments: List<Comment> = emptyList(),
        val user: UserMe? = null,
        val progress: List<WatchProgressEntity> = emptyList(),
        val isRefreshing: Boolean = false
    ) : DetailUiState()
    /**
     * Channels carry no watchlist flag, comments or progress, only the user.
     */
    data class TvSuccess(
        val channel: TvChannelDetail,
        val user: UserMe? = null,
        val isRefreshing: Boolean = false
    ) : DetailUiState()
    data class Error(val message: String) : DetailUiState()
}
