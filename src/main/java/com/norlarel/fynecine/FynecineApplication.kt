package com.norlarel.fynecine

import android.app.Application

import com.norlarel.fynecine.data.api.NetworkModule
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.FynecineDatabase
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.DownloadRepository
import com.norlarel.fynecine.data.repository.SupportRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import com.norlarel.fynecine.utils.DownloadTracker
import androidx.media3.common.util.NotificationUtil
import com.google.android.gms.ads.MobileAds

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All fields are lateinit, so reading any of them before onCreate has assigned it throws
 * UninitializedPropertyAccessException.
 */
class FynecineApplication : Application() {
    lateinit var sessionManager: SessionManager
    lateinit var networkModule: NetworkModule
    lateinit var database: FynecineDatabase
    lateinit var authRepository: AuthRepository
    lateinit var contentRepository: ContentRepository
    lateinit var watchProgressRepository: WatchProgressRepository
    lateinit var supportRepository: SupportRepository
    lateinit var downloadTracker: DownloadTracker
    lateinit var downloadRepository: DownloadRepository

    override fun onCreate() {
        super.onCreate()

        // Inicializa o SDK do Google Mobile Ads
        MobileAds.initialize(this) { initializationStatus ->
            // O SDK do AdMob foi inicializado
        }

        // Inicializa o SessionManager primeiro
        sessionManager = SessionManager.getInstance(this)

        // Inicializa o módulo de rede
        networkModule = NetworkModule.getInstance(this)

        // Inicializa o banco de dados
        database = FynecineDatabase.getInstance(this)

        // Inicializa repositórios
        authRepository =
            AuthRepository(
                apiService = networkModule.apiService,
                sessionManager = sessionManager,
                cacheDao = database.cacheDao(),
                moshi = networkModule.moshi,
            )

        // Both the auth and content repositories get their cacheDao from the same database.
        contentRepository =
            ContentRepository(
                apiService = networkModule.apiService,
                cacheDao = database.cacheDao(),
                moshi = networkModule.moshi,
                sessionManager = sessionManager,
            )

        // Inicializa repositórios de dados locais
        watchProgressRepository =
            WatchProgressRepository(
                apiService = networkModule.apiService,
                database = database,
                sessionManager = sessionManager,
            )

        // Repositório de suporte (sem dependência de BD local)
        supportRepository =
            SupportRepository(
                apiService = networkModule.apiService,
            )

        // DownloadTracker's notifications and FynecineDownloadService's foreground one post here.
        NotificationUtil.createNotificationChannel(this, "download_channel", R.string.download_channel_name, 0, NotificationUtil.IMPORTANCE_LOW)
        // The tracker is created first because DownloadRepository takes it as a dependency.
        downloadTracker = DownloadTracker(this, database.downloadDao())
        downloadRepository = DownloadRepository(database.downloadDao(), downloadTracker)

        // Inicializa o guestId se necessário e limpa cache expirado em background
        GlobalScope
            .launch {
                // This runs on GlobalScope, so onCreate returns without waiting and the job is
                // tied to no lifecycle. Both steps run in order in one coroutine, so if
                // initializeGuestId throws, the cache cleanup does not run.
                sessionManager.initializeGuestId()
                // Limpa cache expirado
                contentRepository.cleanupExpiredCache()
            }
    }
}
