package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementação base do padrão **Stale-While-Revalidate** para detalhes de uma mídia isolada.
 *
 * Emite um [Resource.Success] com `isFromCache = true` assim que o cache local
 * é encontrado (mesmo expirado), garantindo que a UI exiba conteúdo imediatamente.
 * Depois, realiza (ou não) uma chamada de rede para atualizar os dados,
 * dependendo da flag [forceRefresh] e da validade do cache.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun FlowCollector<Resource<Movie>>.fetchMovieDetailsWithCache(
    utils: RepositoryUtils,
    cacheKey: String,
    forceRefresh: Boolean,
    ttlMillis: Long,
    repository: ContentRepository,
    slug: String,
) {
    // A cached row is read even when expired, so stale data can be shown while the network call
    // runs.
    val entity = utils.cacheDao.get(cacheKey)
    val now = System.currentTimeMillis()

    // 1. Emitir dados do cache imediatamente (Stale-While-Revalidate)
    var cachedData: Movie? = null
    if (entity != null) {
        try {
            // A parse failure leaves cachedData null, so the row counts as absent: Loading is
            // emitted and the network is tried.
            cachedData = utils.moshi.adapter<Movie>().fromJson(entity.data)
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation is not swallowed as a cache error.
            if (e is CancellationException) throw e
        }
        // Outside the try, so a collector's exception is not taken as a parse error.
        if (cachedData != null) {
            emit(Resource.Success(cachedData, isFromCache = true))
        }
    }

    // Without a row this is false, but the null cachedData still forces the network call.
    val isExpired = entity != null && now > entity.expiresAt

    // 2. Decisão de rede
    if (!forceRefresh && !isExpired && cachedData != null) {
        // Dados frescos — não faz chamada de rede
        return
    }

    // Emite loading apenas se não havia dados do cache para exibir
    if (cachedData == null) emit(Resource.Loading)

    // 3. Tentar rede
    val remoteResponse = try {
        val remoteResponse = repository.apiService.getMovieDetails(slug = slug)

        // The cache is written before emitting. If the insert throws, an Error is emitted instead
        // of the fresh data.
        utils.cacheDao.insert(
            CacheEntity(
                key = cacheKey,
                data = utils.moshi.adapter<Movie>().toJson(remoteResponse),
                timestamp = now,
                expiresAt = now + ttlMillis,
            ),
        )
        remoteResponse
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        val message = e.message ?: "Erro de conexão"
        // lastCache is the cached movie, or null if there was none.
        emit(Resource.Error(message, lastCache = cachedData))
        return
    }
    // Outside the try, so a collector's exception is not taken as a network error.
    emit(Resource.Success(remoteResponse, isFromCache = false))
}
