/*
 * Builds one shared HTTP stack for the app: an OkHttp client, Moshi for JSON, and a Retrofit
 * instance that exposes apiService at baseUrl. On every call, OkHttp runs the interceptors in the
 * order they were added: profile header, then auth and device headers, then the VPN/proxy check,
 * then logging. The interceptors read SessionManager synchronously on each request, so login,
 * logout or a profile switch affects the next call without rebuilding the client.
 */
package com.norlarel.fynecine.data.api

import android.content.Context
import android.content.pm.ApplicationInfo
import com.norlarel.fynecine.data.local.SessionManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Módulo de Rede
 */
class NetworkModule(private val context: Context) {
    
    /**
     * Shared by the interceptors below; its token, profile and VPN flag are read again on every
     * request.
     */
    private val sessionManager = SessionManager.getInstance(context)
    
    companion object {
        // Volatile makes an instance published by one thread visible to the others before they
        // enter the lock.
        @Volatile
        private var INSTANCE: NetworkModule? = null
        
        fun getInstance(context: Context): NetworkModule {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building a client. Only the application context is kept, and a context passed
                // after the first call is ignored.
                INSTANCE ?: NetworkModule(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    /**
     * Interceptor de Autenticação
     */
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        // The builder keeps the original URL, method, body and headers, and only appends to them.
        val requestBuilder = originalRequest.newBuilder()
        
        // Headers de autenticação
        val token = sessionManager.getAuthTokenSync()
        if (!token.isNullOrBlank()) {
            // A raw token "abc" becomes "Bearer abc", while "Bearer abc" is sent unchanged.
            val formattedToken = if (!token.startsWith("Bearer ")) "Bearer $token" else token
            requestBuilder.addHeader("Authorization", formattedToken)
        }
        
        // Headers padrão
        requestBuilder.addHeader("Accept", "application/json")
        requestBuilder.addHeader("Content-Type", "application/json")
        requestBuilder.addHeader("X-API-Token", "YOUR_API_TOKEN")
        
        // Headers de dispositivo
        
        val deviceId = com.norlarel.fynecine.utils.DeviceUtils.getDeviceId(context)
        val deviceName = com.norlarel.fynecine.utils.DeviceUtils.getDeviceName()
        val deviceType = com.norlarel.fynecine.utils.DeviceUtils.getDeviceType(context)
        
        requestBuilder.addHeader("X-Device-Uuid", deviceId)
        requestBuilder.addHeader("X-Device-Name", deviceName)
        requestBuilder.addHeader("X-Device-Type", deviceType)
        
        // Hands the request to securityInterceptor, the next in the chain.
        chain.proceed(requestBuilder.build())
    }
    
    /**
     * Interceptor de Segurança
     */
    private val securityInterceptor = Interceptor { chain ->
        // Verificar VPN se configurado
        if (sessionManager.isVpnBlockedSync()) {
            val isVpnActive = com.norlarel.fynecine.utils.SecurityUtils.isVpnActive(context)
            val isProxyActive = com.norlarel.fynecine.utils.SecurityUtils.isProxyActive()
            
            // This check only runs when the session flag enables VPN blocking, so otherwise VPN
            // and proxy use is never inspected.
            if (isVpnActive || isProxyActive) {
                // OkHttp fails the call with this IOException before any network traffic, and
                // Retrofit reports it as a failed request.
                throw java.io.IOException("Acesso negado: Conexão VPN ou Proxy detectada. Desative para continuar.")
            }
        }
        
        chain.proceed(chain.request())
    }
    
    /**
     * Added first, so it runs before the auth headers. Its header() call replaces any existing
     * X-Profile-Id instead of adding a second one.
     */
    private val profileHeaderInterceptor = ProfileHeaderInterceptor(sessionManager)

    /**
     * Interceptor de Logs
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // Runs last in the client, so logs show the headers added by earlier interceptors, and
        // calls blocked by the VPN check are never logged. Bodies carry credentials and tokens, so
        // only a debuggable build logs them.
        level = if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE
        // Redacted headers have their values masked in the log output, so even BODY logging does
        // not print tokens.
        redactHeader("Authorization")
        redactHeader("X-API-Token")
    }
    
    /**
     * OkHttp Client
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(profileHeaderInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(securityInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    
    /**
     * Moshi para serialização JSON
     */
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    
    /**
     * The system property fynecine.api.url points the app at another server.
     */
    val baseUrl: String = System.getProperty("fynecine.api.url") ?: "https://api.streaming.example/api/"

    /**
     * Retrofit
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
    
    /**
     * API Service - acesso direto à API
     */
    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
