/*
 * Serves the app's content data from the ApiService, putting the home page, category pages, lists,
 * details and the watchlist behind a local cache. Each cached read builds a string key from its
 * request parameters and the active profile id, then hands that key, the forceRefresh flag, a
 * time-to-live and the API call to RepositoryUtils.fetchWithCache inside a cold Flow. Comments,
 * search, genre pages and logging go straight to the API with no caching. The same CacheDao is
 * used directly for expiry cleanup, full clears and dropping the watchlist entry after a toggle.
 */
package com.norlarel.fynecine.data.repository

import android.util.Log
import com.norlarel.fynecine.data.api.ApiService
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.data.local.db.dao.CacheDao
import com.norlarel.fynecine.data.model.CommentsPaginatedResponse
import com.norlarel.fynecine.data.model.ContentCategory
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.EventDetail
import com.norlarel.fynecine.data.model.GenreResponse
import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.data.model.NetworkResponse
import com.norlarel.fynecine.data.model.PaginatedResponse
import com.norlarel.fynecine.data.model.PlayUrlResponse
import com.norlarel.fynecine.data.model.PostCommentResponse
import com.norlarel.fynecine.data.model.SearchResponse
import com.norlarel.fynecine.data.model.SectionDetailResponse
import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.data.model.ToggleWatchlistResponse
import com.norlarel.fynecine.data.model.TvCategory
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.data.model.TvChannelDetail
import com.norlarel.fynecine.data.model.WatchlistItem
import com.norlarel.fynecine.utils.RepositoryUtils
import com.norlarel.fynecine.utils.Resource
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class ContentRepository(
    internal val apiService: ApiService,
    private val cacheDao: CacheDao,
    private val moshi: Moshi,
    private val sessionManager: SessionManager
) {
    /**
     * Built on the same CacheDao as the rest of this class, so entries written by fetchWithCache
     * are the ones that cleanupExpiredCache, clearCache and toggleWatchlist remove.
     */
    internal val repositoryUtils = RepositoryUtils(cacheDao, moshi)

    /**
     * Time-to-live values are in milliseconds: five minutes is 300,000 ms. Home and category pages
     * use this short value.
     */
    private val TTL_HOME = TimeUnit.MINUTES.toMillis(5)
    /**
     * Thirty minutes, or 1,800,000 ms, used for paged lists and the watchlist. It is internal, so
     * it can be used outside this class.
     */
    internal val TTL_LISTS = TimeUnit.MINUTES.toMillis(30)
    private val TTL_SETTINGS = TimeUnit.HOURS.toMillis(1)
    /**
     * Two hours, or 7,200,000 ms, used for single movie, series and channel details.
     */
    private val TTL_DETAILS = TimeUnit.HOURS.toMillis(2)

    /**
     * Suspends until the session's profileId flow yields its first value. With profile 7, "home"
     * becomes "home_profile_7", so each profile gets its own entries. With no profile the base key
     * is returned unchanged.
     */
    internal suspend fun getCacheKeyWithProfile(baseKey: String): String {
        val profileId = sessionManager.profileId.first()
        return if (profileId != null) "${baseKey}_profile_$profileId" else baseKey
    }

    /**
     * Passes the current wall-clock time to deleteExpired. Any exception is logged and swallowed,
     * so callers can run this without handling failures.
     */
    suspend fun cleanupExpiredCache() {
        try {
            val now = System.currentTimeMillis()
            val deleted = cacheDao.deleteExpired(now)
            if (deleted > 0) {
                Log.d("ContentRepository", "Cleaned up $deleted expired cache entries")
            }
        } catch (e: Exception) {
            Log.e("ContentRepository", "Error cleaning up cache: ${e.message}")
        }
    }

    // --- Home & General ---
    fun getHome(forceRefresh: Boolean = false): Flow<Resource<HomeResponse>> = flow {
        // The key is built inside the flow builder, so the profile is read each time the flow is
        // collected, not when getHome is called. A profile switch between collections gives a
        // different key.
        val key = getCacheKeyWithProfile("home")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_HOME) { apiService.getHome() })
    }

    suspend fun getCategories(): List<ContentCategory> = apiService.getCategories()

    fun getCategoryPage(slug: String, forceRefresh: Boolean = false): Flow<Resource<HomeResponse>> = flow {
        // The slug is part of the key, so each category page is cached on its own under the same
        // five-minute TTL as home.
        val key = getCacheKeyWithProfile("category_page_$slug")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_HOME) { apiService.getCategoryPage(slug) })
    }

    suspend fun clearCache() {
        cacheDao.clearAll()
    }

    /**
     * Clears every entry, not only the current profile's, which is the same thing clearCache does.
     */
    suspend fun invalidateProfileCache() {
        cacheDao.clearAll()
    }

    suspend fun getSettings(timestamp: Long): SettingsResponse = apiService.getSettings(timestamp)

    // --- Movies ---
    fun getMovies(
        page: Int? = null,
        search: String? = null,
        genre: String? = null,
        sort: String? = null,
        category: String? = null,
        forceRefresh: Boolean = false
    ): Flow<Resource<LaravelPaginatedResponse<ContentSummary>>> = flow {
        // Null arguments interpolate as "null". For example, page 2 with only sort "new" gives
        // "movies_2_null_null_new_null", so each filter combination is cached separately.
        val key = getCacheKeyWithProfile("movies_${page}_${search}_${genre}_${sort}_${category}")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_LISTS) {
            apiService.getMovies(page, search, genre, sort, category)
        })
    }

    fun getMovieDetails(slug: String, forceRefresh: Boolean = false): Flow<Resource<Movie>> = flow {
        val key = getCacheKeyWithProfile("movie_$slug")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_DETAILS) { apiService.getMovieDetails(slug) })
    }

    // --- Series ---
    fun getSeries(
        page: Int? = null,
        search: String? = null,
        genre: String? = null,
        sort: String? = null,
        category: String? = null,
        forceRefresh: Boolean = false
    ): Flow<Resource<PaginatedResponse<ContentSummary>>> = flow {
        // The "series_list_" prefix keeps these paged keys apart from the "series_" keys that
        // getSeriesDetails builds from a slug.
        val key = getCacheKeyWithProfile("series_list_${page}_${search}_${genre}_${sort}_${category}")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_LISTS) {
            apiService.getSeries(page, search, genre, sort, category)
        })
    }

    fun getSeriesDetails(slug: String, forceRefresh: Boolean = false): Flow<Resource<Series>> = flow {
        val key = getCacheKeyWithProfile("series_$slug")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_DETAILS) { apiService.getSeriesDetails(slug) })
    }

    // --- TV Channels ---
    fun getChannels(
        page: Int? = null,
        category: String? = null,
        search: String? = null,
        forceRefresh: Boolean = false
    ): Flow<Resource<LaravelPaginatedResponse<TvChannel>>> = flow {
        // The key lists page, category and search in the same order they are passed to the API.
        val key = getCacheKeyWithProfile("channels_${page}_${category}_${search}")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_LISTS) {
            apiService.getChannels(page, category, search)
        })
    }

    fun getTvChannelDetail(slug: String, forceRefresh: Boolean = false): Flow<Resource<TvChannelDetail>> = flow {
        val key = getCacheKeyWithProfile("channel_$slug")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_DETAILS) { apiService.getTvChannelDetail(slug) })
    }

    // --- Watchlist ---
    fun getWatchlist(forceRefresh: Boolean = false): Flow<Resource<List<WatchlistItem>>> = flow {
        val key = getCacheKeyWithProfile("watchlist")
        emitAll(repositoryUtils.fetchWithCache(key, forceRefresh, TTL_LISTS) { apiService.getWatchlist() })
    }

    /**
     * The API call runs first. If it throws, the exception reaches the caller and the cached
     * watchlist is left alone. On success, the current profile's watchlist entry is deleted, so a
     * later getWatchlist collection finds no entry under that key.
     */
    suspend fun toggleWatchlist(id: Int, type: String): ToggleWatchlistResponse {
        val response = apiService.toggleWatchlist(mapOf("id" to id, "type" to type))
        val key = getCacheKeyWithProfile("watchlist")
        cacheDao.delete(key)
        return response
    }

    suspend fun checkWatchlist(id: Int, type: String): Boolean {
        val result = apiService.checkWatchlist(type, id)
        // A response without the "in_list" key counts as not in the watchlist.
        return result["in_list"] ?: false
    }

    // --- Others ---
    suspend fun getGenreContent(slug: String, page: Int? = null): GenreResponse = apiService.getGenreContent(slug, page)
    /**
     * These calls are not cached, and any exception from the API goes straight to the caller.
     */
    suspend fun getNetworkContent(slug: String, page: Int? = null): NetworkResponse = apiService.getNetworkContent(slug, page)
    suspend fun getSectionContent(id: Int, page: Int? = null): SectionDetailResponse = apiService.getSectionContent(id, page)
    suspend fun search(query: String): SearchResponse = apiService.search(query)
    suspend fun getTvCategories(): List<TvCategory> = apiService.getTvCategories()
    
    suspend fun getComments(type: String, slug: String, page: Int? = null): CommentsPaginatedResponse = apiService.getComments(type, slug, page)
    /**
     * The profile id comes from the caller, not from the session, and is sent as a string in the
     * request map.
     */
    suspend fun postCommentV2(type: String, slug: String, profileId: Int, body: String): PostCommentResponse = 
        apiService.postComment(type, slug, mapOf("profile_id" to profileId.toString(), "body" to body))
    suspend fun deleteComment(commentId: Int): Map<String, Any> = apiService.deleteComment(commentId)
    
    /**
     * Unlike logView, a failure here is not caught and propagates to the caller.
     */
    suspend fun logDownload(contentId: Int, contentType: String): Map<String, Any> = apiService.logDownload(mapOf("content_id" to contentId, "content_type" to contentType))
    suspend fun getEventDetails(id: Int): EventDetail = apiService.getEventDetails(id)

    /**
     * Any exception is turned into null, so a failed view log never interrupts the caller.
     */
    suspend fun logView(contentId: Int, contentType: String): Map<String, Any>? = 
        try { apiService.logView(mapOf("content_id" to contentId, "content_type" to contentType)) } catch (e: Exception) { null }

    /**
     * Both outcomes are wrapped in a Resource instead of being thrown. An exception with no
     * message falls back to a fixed Portuguese error text.
     */
    suspend fun resolvePrivateLink(url: String): Resource<PlayUrlResponse> {
        return try {
            val response = apiService.resolvePrivateLink(url)
            Resource.Success(response)
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Erro ao resolver link privado")
        }
    }
}
