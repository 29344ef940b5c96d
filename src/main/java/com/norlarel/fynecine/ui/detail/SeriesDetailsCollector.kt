/*
 * Turns each emitted series result into the detail screen's state. On success it gathers the
 * signed-in user, the watchlist flag, comments and per-episode progress, adds templated auto-embed
 * links to every episode, and writes a SeriesSuccess state to the model's _state. An error
 * replaces the state with an Error, and Loading changes nothing. The collector keeps its own
 * viewLogged flag, so one instance logs at most one view however many successes arrive.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

internal class SeriesDetailsCollector(private val model: DetailViewModel) :
    FlowCollector<Resource<Series>> {
    /**
     * Lives as long as this collector, so reusing the same instance for a later load logs no
     * further view.
     */
    private var viewLogged = false

    override suspend fun emit(value: Resource<Series>) {
        // Loading leaves the previous state in place, so content already shown stays during a
        // refresh.
        when(value) {
            is Resource.Loading -> { }
            is Resource.Success -> {
                val seriesResult = value.data
                val isLoggedIn = model.authRepository.isLoggedIn()
                // Skips Loading and Error emissions and waits for the first Success; first()
                // throws NoSuchElementException if the flow ends without one.
                val me = if (isLoggedIn) model.authRepository.getMe().filterIsInstance<Resource.Success<UserMe>>().first().data else null
                
                // A failed check is shown as not in the watchlist rather than failing the whole
                // screen.
                val inWatchlist = try { 
                    model.contentRepository.checkWatchlist(seriesResult.id, "series") 
                } catch(e: Exception) { 
                    false 
                }
                
                // A failure gives null here, which becomes an empty comment list in the published
                // state.
                val commentsResult = try { model.contentRepository.getComments("series", seriesResult.id.toString()) } catch(e: Exception) { null }
                val currentProfileId = model.authRepository.getActiveProfileId()
                // The guest id is read only when no profile is active, so progress is looked up
                // for one owner or the other.
                val guestId = if (currentProfileId == null) model.sessionManager.getGuestIdSync() else null
                // Episodes are saved under "ep_<id>" (WatchProgressRepository.saveProgress), so each
                // episode's rows are read under that key.
                val progressResult = seriesResult.seasons.orEmpty().flatMap { it.episodes.orEmpty() }
                    .flatMap { model.watchProgressRepository.getSeriesProgress("ep_${it.id}", currentProfileId, guestId) }
                
                // For example, a template ending "/{tmdb_id}/{season}/{episode}" with tmdbId
                // "1399", season 1 and episode 2 ends in "/1399/1/2"; a null tmdbId leaves an
                // empty segment.
                val series = seriesResult.copy(
                    seasons = seriesResult.seasons?.map { season ->
                        season.copy(
                            episodes = season.episodes?.map { episode ->
                                episode.copy(
                                    // Auto-embed sources are URL templates filled in per episode
                                    links = (episode.links ?: emptyList()) + model.sessionManager.autoEmbedSerieSources.first()
                                        .filter { !it.url.isNullOrBlank() }
                                        .map { link ->
                                            link.copy(
                                                name = "auto",
                                                url = link.url!!
                                                    .replace("{slug}", seriesResult.slug)
                                                    .replace("{id}", seriesResult.id.toString())
                                                    .replace("{tmdb_id}", seriesResult.tmdbId ?: "")
                                                    .replace("{season}", season.seasonNumber.toString())
                                                    .replace("{episode}", episode.episodeNumber.toString())
                                            )
                                        }
                                )
                            }
                        )
                    }
                )
                // The comments are published in reverse of the order the repository returns them.
                model._state.value = DetailUiState.SeriesSuccess(
                    series,
                    inWatchlist,
                    comments = commentsResult?.data?.reversed() ?: emptyList(),
                    user = me,
                    progress = progressResult,
                    isRefreshing = false,
                )
                // The view is logged only after the state is published, so a logging failure
                // cannot hold back the screen, and once, though a cached and a fresh copy may
                // both arrive.
                if (!viewLogged) {
                    viewLogged = true
                    model.contentRepository.logView(seriesResult.id, "series")
                }
            }
            is Resource.Error -> {
                // Replaces any earlier success state with the error message.
                model._state.value = DetailUiState.Error(value.message)
            }
        }
    }
}
