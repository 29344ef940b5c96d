package com.norlarel.fynecine.utils

import com.norlarel.fynecine.data.local.db.dao.CacheDao
import com.norlarel.fynecine.data.local.db.entity.CacheEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RepositoryUtils(
    @PublishedApi internal val cacheDao: CacheDao,
    @PublishedApi internal val moshi: Moshi
) {
    /**
     * Função genérica para buscar dados com estratégia Stale-While-Revalidate
     *
     * @param key Chave única para identificar o cache (ex: "home_latest_batflix")
     * @param ttlMillis Tempo de vida do cache em milissegundos (ex: 1 hora)
     * @param apiCall Lambda suspensa que faz a chamada à API (sem try-catch - tratado aqui)
     *
     * Fluxo:
     * 1. Emite cache imediatamente (se existir) - Instant Render
     * 2. Se cache expirado, ausente ou forceRefresh -> busca na API (emite Loading apenas se não houver cache)
     * 3. Salva resposta no Room e emite Success atualizado
     * 4. Em caso de erro - emite Error com última cache disponível
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> fetchWithCache(
        key: String,
        forceRefresh: Boolean = false,
        ttlMillis: Long,
        crossinline apiCall: suspend () -> T
    ): Flow<Resource<T>> = flow {

        // 1. INSTANT RENDER: Puxa do cache imediatamente (fora do bloco try, acesso local rápido)
        val cachedEntity = cacheDao.get(key)
        // Read once so the validity check and the new expiry share one clock, e.g. time 1000 and
        // ttl 3600000 give expiresAt 3601000.
        val currentTime = System.currentTimeMillis()
        var cachedData: T? = null

        if (cachedEntity != null) {
            try {
                cachedData = moshi.adapter<T>().fromJson(cachedEntity.data)
            } catch (e: Exception) {
                // Rethrow so cancellation stops the flow and isn't taken as a parse failure.
                if (e is CancellationException) throw e
                // Ignora erro de parsing do cache, tenta API de forma silenciosa depois
            }
            // Emitted outside the try, so a collector's exception is not taken as a parse error.
            if (cachedData != null) {
                emit(Resource.Success(cachedData, isFromCache = true))
            }
        }

        // An entry is still valid at exactly expiresAt. A missing entry counts as expired.
        val isCacheValid = cachedEntity?.let { currentTime <= it.expiresAt } ?: false

        // 2. REVALIDATE: Se os dados em cache estiverem expirados, ausentes ou forçado refresh, atualiza
        if (forceRefresh || !isCacheValid || cachedData == null) {
            // Loading appears only when nothing was rendered. A cache that fails to parse also
            // lands here, even if it hasn't expired.
            if (cachedData == null) {
                emit(Resource.Loading)
            }

            val freshData = try {

                val freshData = apiCall()

                // 3. PERSISTÊNCIA E EXCLUSIVIDADE
                // Insere sobrescrevendo a chave e atualiza o relógio (ttlMillis)
                val stringData = moshi.adapter<T>().toJson(freshData)
                val newEntity = CacheEntity(
                    key = key,
                    data = stringData,
                    timestamp = currentTime,
                    expiresAt = currentTime + ttlMillis
                )
                // If this write throws, Error is emitted even though the API call succeeded.
                cacheDao.insert(newEntity)
                freshData

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // 4. FALLBACK STALE DATA: Repassar erro com o cache antigo
                emit(Resource.Error(e.message ?: "Erro de conexão", lastCache = cachedData))
                return@flow
            }

            // Update Silencioso na UI, fora do try: uma exceção do coletor não vira erro de API
            emit(Resource.Success(freshData, isFromCache = false))
        }
    }
}
