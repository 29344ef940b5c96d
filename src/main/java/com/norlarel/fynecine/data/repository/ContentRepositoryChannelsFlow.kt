/*
 * Serves a page of TV channels cache-first as a flow of Resource values. A parsed cached copy is
 * emitted first and, when still fresh and no refresh is forced, ends the flow. Otherwise the API
 * response is cached with TTL_LISTS and emitted, or an Error carrying any cached data.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@OptIn(ExperimentalStdlibApi::class)
internal fun ContentRepository.getChannels(
    page: Int?,
    category: String?,
    search: String?,
    forceRefresh: Boolean
): Flow<Resource<LaravelPaginatedResponse<TvChannel>>> = flow {
    // Null parts default, so page null, category null and search "news" give "channels_p1_c_snews"
    // before the profile is applied.
    val cacheKey = getCacheKeyWithProfile("channels_p${page ?: 1}_c${category ?: ""}_s${search ?: ""}")

    flow<Resource<LaravelPaginatedResponse<TvChannel>>> {
        val cached = repositoryUtils.cacheDao.get(cacheKey)
        val now = System.currentTimeMillis()
        var cachedData: LaravelPaginatedResponse<TvChannel>? = null

        // Emit the cached copy first, ignoring entries that can no longer be parsed
        if (cached != null) {
            try {
                cachedData = repositoryUtils.moshi.adapter<LaravelPaginatedResponse<TvChannel>>().fromJson(cached.data)
                if (cachedData != null) {
                    emit(Resource.Success(cachedData, true))
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the collector stops instead of the parse failure
                // being swallowed.
                if (e is CancellationException) throw e
            }
        }

        // An entry whose expiresAt equals now still counts as fresh.
        val isExpired = !(cached != null && now <= cached.expiresAt)
        if (!forceRefresh && !isExpired && cachedData != null) return@flow

        if (cachedData == null) {
            // Loading is emitted only when no cached copy was shown.
            emit(Resource.Loading)
        }

        try {
            val response = apiService.getChannels(page, category, search)
            val json = repositoryUtils.moshi.adapter<LaravelPaginatedResponse<TvChannel>>().toJson(response)
            repositoryUtils.cacheDao.insert(CacheEntity(cacheKey, json!!, now, TTL_LISTS + now))
            emit(Resource.Success(response, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The error carries the cached copy, which is null when nothing parsed.
            emit(Resource.Error(e.message ?: "Erro de conex\u00e3o", cachedData))
        }
    }.collect { emit(it) }
}
