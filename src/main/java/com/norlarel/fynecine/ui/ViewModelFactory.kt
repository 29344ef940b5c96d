/*
 * Creates the app's view models by matching the requested class and passing each one the
 * repositories, session manager or context it takes, all held by this factory. One factory serves
 * every screen. Each create call builds a new instance, and the ViewModelProvider that calls
 * create decides when an instance is reused. An unlisted class fails with
 * IllegalArgumentException.
 */
package com.norlarel.fynecine.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.repository.AuthRepository
import com.norlarel.fynecine.data.repository.ContentRepository
import com.norlarel.fynecine.data.repository.DownloadRepository
import com.norlarel.fynecine.data.repository.SupportRepository
import com.norlarel.fynecine.data.repository.WatchProgressRepository
import com.norlarel.fynecine.ui.account.AccountViewModel
import com.norlarel.fynecine.ui.auth.AuthViewModel
import com.norlarel.fynecine.ui.channels.TvChannelsViewModel
import com.norlarel.fynecine.ui.downloads.DownloadsViewModel
import com.norlarel.fynecine.ui.genre.GenreViewModel
import com.norlarel.fynecine.ui.home.HomeViewModel
import com.norlarel.fynecine.ui.main.MainViewModel
import com.norlarel.fynecine.ui.notifications.NotificationViewModel
import com.norlarel.fynecine.ui.movies.MoviesViewModel
import com.norlarel.fynecine.ui.profiles.ProfilesViewModel
import com.norlarel.fynecine.ui.search.SearchViewModel
import com.norlarel.fynecine.ui.section.SectionViewModel
import com.norlarel.fynecine.ui.series.SeriesViewModel
import com.norlarel.fynecine.ui.settings.SettingsViewModel
import com.norlarel.fynecine.ui.splash.SplashViewModel
import com.norlarel.fynecine.ui.support.SupportViewModel
import com.norlarel.fynecine.ui.watchlist.WatchlistViewModel
import com.norlarel.fynecine.ui.detail.DetailViewModel

/** Builds every view model of the app from the application's repositories. */
class ViewModelFactory(
    private val authRepository: AuthRepository,
    private val contentRepository: ContentRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val supportRepository: SupportRepository,
    private val downloadRepository: DownloadRepository,
    private val sessionManager: SessionManager,
    private val context: Context
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast to T holds only because every branch builds exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        // Matching uses exact Class equality, so a subclass of a listed view model falls to the
        // else branch.
        SplashViewModel::class.java -> SplashViewModel(contentRepository, authRepository, downloadRepository, sessionManager, context)
        AuthViewModel::class.java -> AuthViewModel(authRepository)
        AccountViewModel::class.java -> AccountViewModel(authRepository, sessionManager)
        MainViewModel::class.java -> MainViewModel(authRepository, sessionManager)
        HomeViewModel::class.java -> HomeViewModel(contentRepository, authRepository, watchProgressRepository, sessionManager)
        // The cast to Application requires the factory's context to have an Application instance
        // as its applicationContext.
        DetailViewModel::class.java -> DetailViewModel(
            contentRepository, authRepository, watchProgressRepository, downloadRepository, sessionManager,
            context.applicationContext as android.app.Application
        )
        // Takes the download and watch progress repositories together with the session.
        DownloadsViewModel::class.java -> DownloadsViewModel(downloadRepository, watchProgressRepository, sessionManager)
        ProfilesViewModel::class.java -> ProfilesViewModel(authRepository, contentRepository, sessionManager)
        // SettingsViewModel and the views from Movies to Section below take only the content
        // repository.
        SettingsViewModel::class.java -> SettingsViewModel(contentRepository)
        SupportViewModel::class.java -> SupportViewModel(supportRepository)
        WatchlistViewModel::class.java -> WatchlistViewModel(contentRepository, authRepository, sessionManager)
        // Unlike DetailViewModel, this receives the factory's context as given, not its
        // application context.
        NotificationViewModel::class.java -> NotificationViewModel(authRepository, context)
        MoviesViewModel::class.java -> MoviesViewModel(contentRepository)
        SeriesViewModel::class.java -> SeriesViewModel(contentRepository)
        // Needs the auth repository and the session in addition to content.
        TvChannelsViewModel::class.java -> TvChannelsViewModel(contentRepository, authRepository, sessionManager)
        SearchViewModel::class.java -> SearchViewModel(contentRepository)
        GenreViewModel::class.java -> GenreViewModel(contentRepository)
        // A new view model needs its own branch here; without one, create throws with the class
        // name.
        SectionViewModel::class.java -> SectionViewModel(contentRepository)
        else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    } as T
}
