/*
 * Runs one load of a TV channel's detail through a keyed cache and the API, and emits Resource
 * values into the calling flow. It reads the cache entry, emits the parsed data marked as from the
 * cache, and stops there if the entry is fresh and no refresh was forced. Otherwise it emits
 * Loading only when nothing has been shown yet, fetches the detail, stores it as JSON with a new
 * expiry, and emits it as fresh. If the fetch fails, it emits an Error that carries any cached
 * data.
 */
package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.TvChannelDetail
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Detalhe de um canal TV com cache-first: emite o cache e atualiza pela API quando expirado ou forçado.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun FlowCollector<Resource<TvChannelDetail>>.fetchTvChannelDetailWithCache(
    utils: RepositoryUtils,
    repository: ContentRepository,
    key: String,
    forceRefresh: Boolean,
    ttlMillis: Long,
    slug: String
) {
    // A missing key gives null, and the code goes straight to the API.
    val cached = utils.cacheDao.get(key)
    // Read once, so the freshness check and the new expiry use the same instant.
    val now = System.currentTimeMillis()
    var cachedData: TvChannelDetail? = null

    if (cached != null) {
        try {
            // The same adapter type serializes the response on write below, so the stored JSON
            // reads back into the same type.
            val adapter = utils.moshi.adapter<TvChannelDetail>()
            cachedData = adapter.fromJson(cached.data)
        } catch (e: Exception) {
            // A cache that fails to parse is skipped and the API is queried; cancellation is
            // rethrown so the flow stops.
            if (e is CancellationException) throw e
        }
        // Outside the try, so a collector's exception is not taken as a parse error.
        cachedData?.let { emit(Resource.Success(it, isFromCache = true)) }
    }

    // The boundary counts as fresh: with expiresAt 61000 and now 61000, no fetch is made.
    val isFresh = cached != null && now <= cached.expiresAt
    // Returns only when the cache parsed, is not expired and no refresh was forced. Expired data
    // is still emitted first.
    if (!forceRefresh && isFresh && cachedData != null) return
    // After cached data has been emitted, the collector does not receive Loading before the fresh
    // result.
    if (cachedData == null) emit(Resource.Loading)

    val response = try {
        // Any failure from here to the cache insert goes to the catch below and produces an Error.
        val response = repository.apiService.getTvChannelDetail(slug)
        val adapter = utils.moshi.adapter<TvChannelDetail>()
        val json = adapter.toJson(response)
        // Expiry counts from before the request. With now 1000 and ttlMillis 60000, expiresAt is
        // 61000.
        utils.cacheDao.insert(CacheEntity(key, json, now, now + ttlMillis))
        response
    } catch (e: Exception) {
        // On the JVM, kotlinx.coroutines.CancellationException is this same class, so coroutine
        // cancellation is rethrown.
        if (e is CancellationException) throw e
        // Any cached data goes with the error, so it can stay on screen.
        emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
        // Returns without a Success. The cache stays as it was when the fetch or the insert fails.
        return
    }
    // Outside the try, so a collector's exception is not taken as a network error.
    emit(Resource.Success(response, isFromCache = false))
}
