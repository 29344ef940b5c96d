/*
 * Loads one page of series listings, cache first. A cached response under the profile-scoped key
 * is parsed and emitted first with a true flag. The network is then queried unless the cache is
 * unexpired, parsed and no refresh is forced. A fetched page is re-serialized into the cache with
 * TTL_LISTS and emitted with a false flag. A failure emits an error carrying any parsed cached
 * page.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.PaginatedResponse
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun ContentRepository.getSeries(
    page: Int?, search: String?, genre: String?, sort: String?,
    category: String?, forceRefresh: Boolean
): Flow<Resource<PaginatedResponse<ContentSummary>>> = flow {
    // Null arguments become defaults, so page null and page 1 share a key, e.g.
    // "series_p1_s_g_o_c" with no filters.
    val key = "series_p${page ?: 1}_s${search ?: ""}_g${genre ?: ""}_o${sort ?: ""}_c${category ?: ""}"
    val cacheKey = getCacheKeyWithProfile(key)
    flow<Resource<PaginatedResponse<ContentSummary>>> {
        val cached = repositoryUtils.cacheDao.get(cacheKey)
        val now = System.currentTimeMillis()
        var cachedData: PaginatedResponse<ContentSummary>? = null
        if (cached != null) {
            // Serve cached data first, if it can be parsed
            try {
                val adapter = repositoryUtils.moshi.adapter<PaginatedResponse<ContentSummary>>()
                cachedData = adapter.fromJson(cached.data)
                if (cachedData != null) {
                    emit(Resource.Success(cachedData, true))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so it isn't swallowed as a parse failure.
                if (e is CancellationException) throw e
            }
        }
        // The entry counts as expired when it is missing or now is past expiresAt.
        val isExpired = !(cached != null && now <= cached.expiresAt)
        // A valid, unexpired cache ends the flow without a network call.
        if (!forceRefresh && !isExpired && cachedData != null) return@flow
        // Loading is emitted only when no cached page was emitted.
        if (cachedData == null) {
            emit(Resource.Loading)
        }
        try {
            val data = apiService.getSeries(page, search, genre, sort, category)
            val adapter = repositoryUtils.moshi.adapter<PaginatedResponse<ContentSummary>>()
            val json = adapter.toJson(data)
            repositoryUtils.cacheDao.insert(CacheEntity(cacheKey, json!!, now, now + TTL_LISTS))
            emit(Resource.Success(data, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The error keeps cachedData, which is null when nothing was parsed.
            emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
        }
    }.collect { emit(it) }
}
