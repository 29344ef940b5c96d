/*
 * Turns the emissions of a repository flow into detail screen state for one movie, shared through
 * the view model's _state and lastLoaded fields. Each Success emission gathers the user, the
 * watchlist flag, the comments, the local progress and the auto-embed links, then publishes one
 * MovieSuccess. An Error emission publishes Error, and a Loading emission is ignored. An exception
 * thrown anywhere during collection ends the load with an Error state.
 */
package com.norlarel.fynecine.ui.detail

import androidx.lifecycle.viewModelScope
import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.utils.Resource
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Loads movie detail: auto-embed sources, watchlist check, comments and watch progress, then logs the view.
 */
fun DetailViewModel.loadMovie(slug: String, forceRefresh: Boolean) {
    // These are set synchronously, before the coroutine starts, so they name this request even if
    // loading later fails.
    lastLoadedType = "movie"
    lastLoadedSlug = slug
    viewModelScope.launch {
        // A refresh keeps the shown movie and only flags isRefreshing; if the state is not
        // MovieSuccess, it is left as it is.
        if (!forceRefresh) {
            _state.value = DetailUiState.Loading
        } else {
            val current = _state.value
            if (current is DetailUiState.MovieSuccess) {
                _state.value = current.copy(isRefreshing = true)
            }
        }

        var viewLogged = false
        try {
            contentRepository.getMovieDetails(slug, forceRefresh).collect { res ->
                when (res) {
                    is Resource.Success -> {
                        val movie = res.data
                        val user = if (authRepository.isLoggedIn()) {
                            // This suspends until getMe emits a Success and skips its Error
                            // emissions; if the flow ends without one, first throws and the outer
                            // catch sets Error.
                            authRepository.getMe().filterIsInstance<Resource.Success<UserMe>>().first().data
                        } else null
                        // A failed watchlist or comments lookup falls back to false or an empty
                        // list instead of failing the whole screen.
                        val inWatchlist = try { contentRepository.checkWatchlist(movie.id, "movie") } catch (e: Exception) { false }
                        val comments = try { contentRepository.getComments("movies", movie.id.toString()).data ?: emptyList() } catch (e: Exception) { emptyList() }
                        
                        val activeProfileId = authRepository.getActiveProfileId()
                        // A guest id is used only when no profile is active.
                        val guestId = if (activeProfileId == null) sessionManager.getGuestIdSync() else null
                        val watchProgress = watchProgressRepository.getLocalProgress(
                            movie.id.toString(),
                            "movie",
                            activeProfileId,
                            guestId
                        )
                        
                        // Only sources with a URL template are used; placeholders are filled from the movie
                        val autoEmbedSources = sessionManager.autoEmbedMovieSources.first().mapNotNull { source ->
                            if (!source.url.isNullOrBlank()) {
                                // For example, the template embed/{id} with id 42 becomes
                                // embed/42, and a null tmdbId turns {tmdb_id} into an empty
                                // string.
                                source.copy(
                                    name = "auto",
                                    url = source.url!!.replace("{slug}", movie.slug).replace("{id}", movie.id.toString()).replace("{tmdb_id}", movie.tmdbId ?: "")
                                )
                            } else null
                        }
                        // The movie's own links come first and the auto sources follow.
                        val mergedLinks = (movie.playLinks ?: emptyList()) + autoEmbedSources

                        _state.value = DetailUiState.MovieSuccess(
                            movie = movie.copy(playLinks = mergedLinks), 
                            inWatchlist = inWatchlist, 
                            comments = comments.reversed(), 
                            user = user,
                            progress = watchProgress,
                            isRefreshing = false
                        )
                        
                        // A cached and then a fresh copy may both arrive; the view is logged once.
                        // logView drops its own failures, so the state just set stays.
                        if (!viewLogged) {
                            viewLogged = true
                            contentRepository.logView(movie.id, "movie")
                        }
                    }
                    is Resource.Error -> _state.value = DetailUiState.Error(res.message)
                    is Resource.Loading -> { }
                }
            }
        } catch (e: Exception) {
            // The fixed Portuguese text is used only when the exception carries no message.
            _state.value = DetailUiState.Error(e.message ?: "Erro ao carregar filme")
        }
    }
}
