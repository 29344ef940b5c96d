/*
 * Records the channel slug for later reloads, then maps the repository's Resource stream onto the
 * detail state. A fresh load shows Loading first, while a forced refresh only marks an existing
 * TvSuccess as refreshing. Each Success is paired with the signed-in user before TvSuccess is
 * published, and Error results or exceptions become Error.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.UserMe
import com.norlarel.fynecine.utils.Resource
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

/** Loads a channel through LoadTvChannelAction, remembered for the reload on a profile change. */
fun DetailViewModel.loadTvChannel(slug: String, forceRefresh: Boolean = false) {
    lastLoadedType = "tv"
    lastLoadedSlug = slug
    viewModelScope.launch { LoadTvChannelAction(forceRefresh, this@loadTvChannel, slug)(this) }
}

internal class LoadTvChannelAction(
    private val forceRefresh: Boolean,
    private val model: DetailViewModel,
    private val slug: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!forceRefresh) {
            model._state.value = DetailUiState.Loading
        } else {
            val cur = model._state.value
            if (cur is DetailUiState.TvSuccess) model._state.value = cur.copy(isRefreshing = true)
        }
        try {
            val detailFlow = model.contentRepository.getTvChannelDetail(slug, forceRefresh)
            detailFlow.collect { res ->
                when (res) {
                    is Resource.Loading -> return@collect
                    is Resource.Error -> model._state.value = DetailUiState.Error(res.message)
                    is Resource.Success -> {
                        val channelDetail = res.data
                        // For a signed-in user this suspends until getMe emits a Success, skipping
                        // its Loading and Error values. If that flow completes without a Success,
                        // first() throws, and the catch below handles it.
                        val me = if (model.authRepository.isLoggedIn()) {
                            model.authRepository.getMe().filterIsInstance<Resource.Success<UserMe>>()
                                .first().data
                        } else null
                        model._state.value = DetailUiState.TvSuccess(channelDetail, me, false)
                    }
                }
            }
        } catch (e: Exception) {
            model._state.value = DetailUiState.Error(e.message ?: "Erro ao carregar canal")
        }
    }
}
