/*
 * Streams a category page as Resource values, first emitting any decodable cached HomeResponse as
 * a cached success. It calls the API when refresh is forced, the entry is stale or nothing usable
 * was cached, then stores the serialized result with a new expiry before emitting it.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.FlowCollector

// Emite a página de categoria do cache e, quando expirada, ausente ou forçada, busca na API e grava no cache.
@OptIn(ExperimentalStdlibApi::class)
private suspend fun kotlinx.coroutines.flow.FlowCollector<Resource<HomeResponse>>.fetchCategoryPage(
    repoUtils: RepositoryUtils,
    cacheKey: String,
    forceRefresh: Boolean,
    cacheTtl: Long,
    repository: ContentRepository,
    slug: String
) {
    val cached = repoUtils.cacheDao.get(cacheKey)
    val now = System.currentTimeMillis()

    // Stays null when there is no entry or its JSON fails to decode, which forces the fetch below.
    var cachedData: HomeResponse? = null
    if (cached != null) {
        try {
            val adapter = repoUtils.moshi.adapter<HomeResponse>()
            cachedData = adapter.fromJson(cached.data)
            if (cachedData != null) emit(Resource.Success(cachedData, true))
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops; other decode failures are ignored.
            if (e is CancellationException) throw e
        }
    }

    // With expiresAt 1000, a now of 1000 is still fresh and 1001 is stale.
    val cacheIsFresh = cached != null && now <= cached.expiresAt
    if (forceRefresh || !cacheIsFresh || cachedData == null) {
        // Loading is emitted only when no cached data was shown.
        if (cachedData == null) emit(Resource.Loading)
        try {
            val response = repository.apiService.getCategoryPage(slug)
            val adapter = repoUtils.moshi.adapter<HomeResponse>()
            val jsonString = adapter.toJson(response)

            // Expiry is now plus cacheTtl, e.g. now 5000 and cacheTtl 600 give 5600.
            repoUtils.cacheDao.insert(
                CacheEntity(
                    cacheKey,
                    jsonString,
                    now,
                    now + cacheTtl
                )
            )
            emit(Resource.Success(response, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The error carries the cached data, if any, so the caller can keep showing it.
            emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
        }
    }
}
