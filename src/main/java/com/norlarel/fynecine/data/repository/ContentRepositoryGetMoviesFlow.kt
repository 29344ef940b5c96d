/*
 * Streams a page of movie summaries, cache first and then the network, keyed by profile and query
 * filters. A cached page that decodes is emitted as cached; an unexpired one ends the flow unless
 * a refresh is forced. Otherwise the API result is stored with a list TTL and emitted as fresh.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@OptIn(ExperimentalStdlibApi::class)
internal fun ContentRepository.getMoviesFlow(
    page: Int?,
    search: String?,
    genre: String?,
    sort: String?,
    category: String?,
    forceRefresh: Boolean,
): Flow<Resource<LaravelPaginatedResponse<ContentSummary>>> = flow {
    // A null page becomes 1 and null filters become empty, so page=2 with search "x" gives
    // "movies_p2_sx_g_o_c" before the profile is applied.
    val cacheKey = getCacheKeyWithProfile("movies_p${page ?: 1}_s${search ?: ""}_g${genre ?: ""}_o${sort ?: ""}_c${category ?: ""}")
    flow<Resource<LaravelPaginatedResponse<ContentSummary>>> {
        val cached = repositoryUtils.cacheDao.get(cacheKey)
        val now = System.currentTimeMillis()
        var cachedData: LaravelPaginatedResponse<ContentSummary>? = null
        if (cached != null) {
            try {
                val adapter = repositoryUtils.moshi.adapter<LaravelPaginatedResponse<ContentSummary>>()
                cachedData = adapter.fromJson(cached.data)
                if (cachedData != null) {
                    emit(Resource.Success(cachedData, true))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown; any other decode failure falls through to the network.
                if (e is CancellationException) throw e
            }
        }
        // A missing entry counts as expired, and an entry is still fresh when now equals
        // expiresAt.
        val isExpired = !(cached != null && now <= cached.expiresAt)
        // A valid, unexpired cache entry is enough unless a refresh was requested
        if (!forceRefresh && !isExpired && cachedData != null) return@flow
        // Loading is skipped when a cached page was already shown.
        if (cachedData == null) {
            emit(Resource.Loading)
        }
        try {
            val response = apiService.getMovies(page, search, genre, sort, category)
            val adapter = repositoryUtils.moshi.adapter<LaravelPaginatedResponse<ContentSummary>>()
            val json = adapter.toJson(response)
            repositoryUtils.cacheDao.insert(CacheEntity(cacheKey, json!!, now, now + TTL_LISTS))
            emit(Resource.Success(response, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The cached page, if any, travels with the error so callers can keep showing it.
            emit(Resource.Error(e.message ?: "Erro de conex\u00e3o", cachedData))
        }
    }.collect { emit(it) }
}
