/*
 * Emits a series into the collector by serving the cached copy first and then refreshing from the
 * network when needed. The cached JSON for `key` is decoded and emitted as a cached success if it
 * parses. A network fetch by `slug` follows when forced, when the entry has expired, or when
 * nothing usable was decoded. A fresh result is stored with an expiry and emitted as non-cached.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun FlowCollector<Resource<Series>>.fetchSeriesWithCache(
    utils: RepositoryUtils,
    key: String,
    forceRefresh: Boolean,
    ttlMillis: Long,
    contentRepository: ContentRepository,
    slug: String,
) {
    val cached = utils.cacheDao.get(key)
    val now = System.currentTimeMillis()
    var cachedData: Series? = null

    if (cached != null) {
        try {
            cachedData = utils.moshi.adapter<Series>().fromJson(cached.data)
            if (cachedData != null) {
                emit(Resource.Success(cachedData, true))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the collecting coroutine stops instead of treating it as
            // an unreadable cache entry.
            if (e is CancellationException) throw e
            // Cache corrompido
        }
    }

    val isFresh = cached != null && now <= cached.expiresAt
    if (forceRefresh || !isFresh || cachedData == null) {
        // Loading is emitted only when no cached series was shown, so a visible value is not
        // replaced by a loading state.
        if (cachedData == null) emit(Resource.Loading)
        try {
            val details = contentRepository.apiService.getSeriesDetails(slug)
            val json = utils.moshi.adapter<Series>().toJson(details)
            // Written before emitting; with now=1000 and ttlMillis=60000, expiresAt is 61000,
            // measured from before the fetch began.
            utils.cacheDao.insert(CacheEntity(key, json, now, now + ttlMillis))
            emit(Resource.Success(details, false))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The error carries the decoded cached series, or null, so callers can keep showing
            // stale data.
            emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
        }
    }
}
