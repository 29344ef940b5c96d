package com.norlarel.fynecine.data.api

import com.norlarel.fynecine.data.local.SessionManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adiciona automaticamente o header X-Profile-Id em todas as requisições,
 * se houver um perfil ativo salvo no SessionManager.
 */
class ProfileHeaderInterceptor(
    private val sessionManager: SessionManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Falha ao ler o perfil equivale a nenhum perfil ativo
        val profileId = runBlocking {
            try {
                // first() takes the current value and stops collecting; an empty flow throws,
                // which also ends as null.
                sessionManager.profileId.first()
            } catch (e: Exception) {
                null
            }
        }

        val requestBuilder = original.newBuilder()
        if (profileId != null) {
            // header() replaces any existing X-Profile-Id instead of adding a second one.
            requestBuilder.header("X-Profile-Id", profileId.toString())
        }

        return chain.proceed(requestBuilder.build())
    }
}
