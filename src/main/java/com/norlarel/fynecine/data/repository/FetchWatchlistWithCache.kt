/*
 * Emits watchlist resources into a flow. It sends the cached copy first, then fetches from the
 * network unless the cache is unexpired and no refresh was forced. The cache row under key is the
 * state shared between runs: a successful fetch overwrites it, and failures leave it unchanged.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.WatchlistItem
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun FlowCollector<Resource<List<WatchlistItem>>>.fetchWatchlistWithCache(
    utils: RepositoryUtils,
    key: String,
    forceRefresh: Boolean,
    ttlMillis: Long,
    repository: ContentRepository
) {
    val cached = utils.cacheDao.get(key)
    val now = System.currentTimeMillis()

    var cachedList: List<WatchlistItem>? = null

    if (cached != null) {
        try {
            val adapter: JsonAdapter<List<WatchlistItem>> =
                utils.moshi.adapter<List<WatchlistItem>>()

            cachedList = adapter.fromJson(cached.data)
            if (cachedList != null) {
                emit(Resource.Success(cachedList, true))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation is not swallowed as a cache parse
            // error.
            if (e is CancellationException) throw e
            // Ignore cache errors
        }
    }

    // Expiry is inclusive: with expiresAt = 1000, a now of 1000 still counts as valid.
    val isCacheValid = cached != null && now <= cached.expiresAt
    // A fresh cache that parses ends the function here with no network call. A row that fails to
    // parse leaves cachedList null, so the fetch runs even when the row has not expired.
    if (!forceRefresh && isCacheValid && cachedList != null) {
        return
    }

    // Loading is sent only when no cached list was emitted, so a stale list can stay visible
    // during the refresh.
    if (cachedList == null) {
        emit(Resource.Loading)
    }

    try {
        val response = repository.apiService.getWatchlist()

        val adapter: JsonAdapter<List<WatchlistItem>> =
            utils.moshi.adapter<List<WatchlistItem>>()

        // The response is stored as JSON with expiresAt = now + ttlMillis. For example, now 1000
        // and ttl 500 give 1500. now is the time read before the request.
        val json = adapter.toJson(response)
        utils.cacheDao.insert(
            CacheEntity(
                key = key,
                data = json,
                timestamp = now,
                expiresAt = now + ttlMillis
            )
        )
        emit(Resource.Success(response, false))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // The error carries cachedList, which may be null, so a consumer can keep the stale data
        // alongside the message.
        emit(
            Resource.Error(
                e.message ?: "Erro de conexão",
                cachedList
            )
        )
    }
}
