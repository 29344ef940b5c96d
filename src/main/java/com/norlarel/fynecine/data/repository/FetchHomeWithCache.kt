package com.norlarel.fynecine.data.repository

import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.adapter

import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun fetchHomeWithCache(
    utils: RepositoryUtils,
    key: String,
    forceRefresh: Boolean,
    ttlMillis: Long,
    repository: ContentRepository,
    collector: kotlinx.coroutines.flow.FlowCollector<Resource<HomeResponse>>,
) {
    val entity = utils.cacheDao.get(key)
    val now = System.currentTimeMillis()
    var cachedData: HomeResponse? = null

    if (entity != null) {
        try {
            val adapter = utils.moshi.adapter<HomeResponse>()
            cachedData = adapter.fromJson(entity.data)
        } catch (e: Exception) {
            // Cancellation must propagate, or a cancelled flow would continue into the network
            // fetch.
            if (e is CancellationException) throw e
            // Ignorar erro de cache parsing, vamos buscar online
        }
        // Outside the try, so a collector's exception is not taken as a parse error.
        if (cachedData != null) {
            collector.emit(Resource.Success(cachedData, isFromCache = true))
        }
    }

    // Hit de cache valido
    val isCacheValid = entity != null && now <= entity.expiresAt

    // A valid cache is still refetched when forced, and an unreadable entry counts as no cache.
    if (forceRefresh || !isCacheValid || cachedData == null) {
        if (cachedData == null) {
            // Loading is emitted only when nothing cached was emitted, so cached content shown
            // first stays in place.
            collector.emit(Resource.Loading)
        }
        val response = try {
            // Baixar da API online
            val response = repository.apiService.getHome()

            // Salvar no banco
            val adapter = utils.moshi.adapter<HomeResponse>()
            val json = adapter.toJson(response)
            // Expiry counts from before the request: now 1000 and ttl 60000 give expiresAt 61000.
            utils.cacheDao.insert(
                CacheEntity(
                    key = key,
                    data = json,
                    timestamp = now,
                    expiresAt = now + ttlMillis
                )
            )
            response
        } catch (e: Exception) {
            // The error then carries whatever cache was decoded, which may be null.
            if (e is CancellationException) throw e
            // Em caso de erro, emitir Erro junto com o cache anterior, se houver
            collector.emit(Resource.Error(e.message ?: "Erro de conexão", cachedData))
            return
        }
        // Outside the try, so a collector's exception is not taken as a network error.
        collector.emit(Resource.Success(response, isFromCache = false))
    }
}
