/*
 * Declares the app's HTTP API as a Retrofit interface: each suspend method maps to one endpoint,
 * and Retrofit builds the request from the annotations and decodes the reply into the declared
 * model type. Paths have no leading slash, so Retrofit resolves them against the configured base
 * URL and keeps its path prefix. Nullable @Query arguments that are null are left out of the query
 * string, so filtered and unfiltered requests share one signature. Because the methods return
 * model types rather than Response, a non-2xx reply reaches the caller as a thrown HttpException.
 */
package com.norlarel.fynecine.data.api

import com.norlarel.fynecine.data.model.CommentsPaginatedResponse
import com.norlarel.fynecine.data.model.ContentCategory
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.EventDetail
import com.norlarel.fynecine.data.model.GenreResponse
import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.data.model.LaravelPaginatedResponse
import com.norlarel.fynecine.data.model.Movie
import com.norlarel.fynecine.data.model.NetworkResponse
import com.norlarel.fynecine.data.model.NotificationResponse
import com.norlarel.fynecine.data.model.PaginatedResponse
import com.norlarel.fynecine.data.model.PixPaymentResponse
import com.norlarel.fynecine.data.model.Plan
import com.norlarel.fynecine.data.model.PostCommentResponse
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.data.model.RedeemResponse
import com.norlarel.fynecine.data.model.SearchResponse
import com.norlarel.fynecine.data.model.SectionDetailResponse
import com.norlarel.fynecine.data.model.Series
import com.norlarel.fynecine.data.model.SubmitContentRequest
import com.norlarel.fynecine.data.model.SubmitTicketRequest
import com.norlarel.fynecine.data.model.SupportTopic
import com.norlarel.fynecine.data.model.ToggleWatchlistResponse
import com.norlarel.fynecine.data.model.TvCategory
import com.norlarel.fynecine.data.model.TvChannel
import com.norlarel.fynecine.data.model.TvChannelDetail
import com.norlarel.fynecine.data.model.WatchProgressListResponse
import com.norlarel.fynecine.data.model.WatchProgressRequest
import com.norlarel.fynecine.data.model.WatchProgressResponse
import com.norlarel.fynecine.data.model.WatchlistItem

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @GET("home")
    suspend fun getHome(): HomeResponse

    @GET("categories")
    suspend fun getCategories(): List<ContentCategory>

    /**
     * Decodes into the same HomeResponse type as getHome, only for one category slug.
     */
    @GET("sections/page/{slug}")
    suspend fun getCategoryPage(@Path("slug") slug: String): HomeResponse

    /**
     * All five filters are optional; for example getMovies(page = 2, genre = "drama") sends
     * movies?page=2&genre=drama and omits search, sort and category. Movies arrive in the
     * LaravelPaginatedResponse envelope, unlike series.
     */
    @GET("movies")
    suspend fun getMovies(
        @Query("page") page: Int? = null,
        @Query("search") search: String? = null,
        @Query("genre") genre: String? = null,
        @Query("sort") sort: String? = null,
        @Query("category") category: String? = null
    ): LaravelPaginatedResponse<ContentSummary>

    /**
     * Takes the same filters as getMovies but decodes into PaginatedResponse, so callers must read
     * paging data through that type rather than the Laravel one.
     */
    @GET("series")
    suspend fun getSeries(
        @Query("page") page: Int? = null,
        @Query("search") search: String? = null,
        @Query("genre") genre: String? = null,
        @Query("sort") sort: String? = null,
        @Query("category") category: String? = null
    ): PaginatedResponse<ContentSummary>

    @GET("channels")
    suspend fun getChannels(
        @Query("page") page: Int? = null,
        @Query("category") category: String? = null,
        @Query("search") search: String? = null
    ): LaravelPaginatedResponse<TvChannel>

    @GET("channels/categories")
    suspend fun getTvCategories(): List<TvCategory>

    /**
     * The single path segment accepts either a numeric id or a slug; Retrofit URL-encodes the
     * value, so a slash inside it does not add a path level.
     */
    @GET("channels/{idOrSlug}")
    suspend fun getTvChannelDetail(@Path("idOrSlug") idOrSlug: String): TvChannelDetail

    @GET("avatars")
    suspend fun getAvatars(): List<com.norlarel.fynecine.data.model.AvatarCategory>

    @GET("movies/{slug}")
    suspend fun getMovieDetails(@Path("slug") slug: String): Movie

    @GET("series/{slug}")
    suspend fun getSeriesDetails(@Path("slug") slug: String): Series

    @GET("search")
    suspend fun search(@Query("q") query: String): SearchResponse

    @GET("networks/{slug}")
    suspend fun getNetworkContent(
        @Path("slug") slug: String,
        @Query("page") page: Int? = null
    ): NetworkResponse

    @GET("genres/{slug}")
    suspend fun getGenreContent(
        @Path("slug") slug: String,
        @Query("page") page: Int? = null
    ): GenreResponse

    /**
     * The Int id is written into the path as its decimal string, e.g. id 7 and page 2 give
     * sections/7?page=2.
     */
    @GET("sections/{id}")
    suspend fun getSectionContent(
        @Path("id") id: Int,
        @Query("page") page: Int? = null
    ): SectionDetailResponse

    @GET("events/{id}")
    suspend fun getEventDetails(@Path("id") id: Int): EventDetail

    @GET
    suspend fun resolvePrivateLink(@Url url: String): com.norlarel.fynecine.data.model.PlayUrlResponse

    // ─── Watch Progress ───────────────────────────────────────────────────────

    @POST("progress")
    suspend fun saveProgress(@Body body: WatchProgressRequest): Map<String, Any>

    /**
     * content_type is always sent, and guest_id only when non-null; for example ("42", "movie")
     * requests progress/42?content_type=movie.
     */
    @GET("progress/{contentId}")
    suspend fun getContentProgress(
        @Path("contentId") contentId: String,
        @Query("content_type") contentType: String,
        @Query("guest_id") guestId: String? = null
    ): WatchProgressResponse

    /**
     * limit is non-null with a default of 20, so it is always in the query even when callers pass
     * nothing.
     */
    @GET("progress")
    suspend fun getProgress(
        @Query("limit") limit: Int = 20,
        @Query("guest_id") guestId: String? = null
    ): WatchProgressListResponse

    @GET("list/check")
    suspend fun checkWatchlist(
        @Query("type") type: String,
        @Query("id") id: Int
    ): Map<String, Boolean>

    @GET("downloads/status")
    suspend fun getDownloadStatus(): Map<String, Any>

    @DELETE("progress")
    suspend fun clearProgress(@Query("guest_id") guestId: String? = null): Map<String, Any>

    /**
     * Needs the same content id and content_type pair as getContentProgress to address one entry,
     * while clearProgress targets the collection path without an id.
     */
    @DELETE("progress/{contentId}")
    suspend fun deleteProgress(
        @Path("contentId") contentId: String,
        @Query("content_type") contentType: String,
        @Query("guest_id") guestId: String? = null
    ): Map<String, Any>

    // ─── Engagement ───────────────────────────────────────────────────────────

    @POST("views")
    suspend fun logView(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("downloads/log")
    suspend fun logDownload(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    // ─── Watchlist ────────────────────────────────────────────────────────────

    @GET("list")
    suspend fun getWatchlist(): List<WatchlistItem>

    @POST("list/toggle")
    suspend fun toggleWatchlist(@Body body: Map<String, @JvmSuppressWildcards Any>): ToggleWatchlistResponse

    // ─── Subscription / Plans ─────────────────────────────────────────────────

    @GET("plans")
    suspend fun getPlans(): List<Plan>

    /**
     * The body values are Int, so every entry must be numeric; redeemCoupon and the auth calls use
     * string-valued maps instead.
     */
    @POST("pix/create")
    suspend fun createPixPayment(@Body body: Map<String, Int>): PixPaymentResponse

    @POST("subscription/redeem")
    suspend fun redeemCoupon(@Body body: Map<String, String>): RedeemResponse

    // ─── Notifications ────────────────────────────────────────────────────────

    @GET("notifications")
    suspend fun getNotifications(): NotificationResponse

    @POST("notifications/{id}/read")
    suspend fun markNotificationAsRead(@Path("id") id: Int): Map<String, Any>

    @POST("notifications/read-all")
    suspend fun markAllNotificationsAsRead(): Map<String, Any>

    // ─── Auth ─────────────────────────────────────────────────────────────────

    @GET("auth/me")
    suspend fun getMe(): com.norlarel.fynecine.data.model.UserMe

    /**
     * Login and the three password-recovery calls carry the No-Auth header; register and logout do
     * not.
     */
    @POST("auth/login")
    @Headers("No-Auth: true")
    suspend fun login(@Body body: Map<String, String>): com.norlarel.fynecine.data.model.AuthResponse

    @POST("auth/register")
    suspend fun register(@Body body: Map<String, String>): com.norlarel.fynecine.data.model.AuthResponse

    @POST("auth/logout")
    suspend fun logout(): Map<String, Any>

    @POST("auth/forgot-password")
    @Headers("No-Auth: true")
    suspend fun forgotPassword(@Body body: Map<String, String>): com.norlarel.fynecine.data.model.ApiResponse<Any>

    @POST("auth/verify-code")
    @Headers("No-Auth: true")
    suspend fun verifyCode(@Body body: Map<String, String>): com.norlarel.fynecine.data.model.ApiResponse<Any>

    @POST("auth/reset-password")
    @Headers("No-Auth: true")
    suspend fun resetPassword(@Body body: Map<String, String>): com.norlarel.fynecine.data.model.ApiResponse<Any>

    @POST("account/update")
    suspend fun updateAccount(@Body updates: Map<String, String>): Map<String, Any>

    // ─── Account & Devices ────────────────────────────────────────────────────

    @GET("account/devices")
    suspend fun getDevices(): com.norlarel.fynecine.data.model.ApiResponse<List<com.norlarel.fynecine.data.model.DeviceItem>>

    /**
     * Device removal uses the numeric id; the device list from getDevices comes wrapped in
     * ApiResponse, unlike most calls here, which decode the body directly.
     */
    @DELETE("account/devices/{id}")
    suspend fun deleteDevice(@Path("id") id: Int): Map<String, Any>

    // ─── Profiles ─────────────────────────────────────────────────────────────

    @GET("profiles")
    suspend fun getProfiles(): List<Profile>

    @POST("profiles")
    suspend fun createProfile(@Body body: com.norlarel.fynecine.data.model.CreateProfileRequest): Profile

    @PUT("profiles/{id}")
    suspend fun updateProfile(@Path("id") id: Int, @Body body: com.norlarel.fynecine.data.model.UpdateProfileRequest): Profile

    @HTTP(method = "DELETE", path = "profiles/{id}", hasBody = true)
    suspend fun deleteProfile(@Path("id") id: Int, @Body body: Map<String, String>): Map<String, Any>

    /**
     * The reply is an untyped map, so callers read the outcome by key.
     */
    @POST("profiles/{id}/verify-pin")
    suspend fun verifyPin(@Path("id") id: Int, @Body body: Map<String, String>): Map<String, Any>

    // ─── Comments ─────────────────────────────────────────────────────────────

    @GET("{type}/{slug}/comments")
    suspend fun getComments(
        @Path("type") type: String,
        @Path("slug") slug: String,
        @Query("page") page: Int? = null
    ): CommentsPaginatedResponse

    /**
     * Both type and slug become path segments; for example ("series", "abc") posts to
     * series/abc/comments, while deleteComment needs only the comment id.
     */
    @POST("{type}/{slug}/comments")
    suspend fun postComment(
        @Path("type") type: String,
        @Path("slug") slug: String,
        @Body body: Map<String, String>
    ): PostCommentResponse

    @DELETE("comments/{id}")
    suspend fun deleteComment(@Path("id") id: Int): Map<String, Any>

    // ─── Push Notifications ──────────────────────────────────────────────────

    @POST("fcm/register")
    suspend fun registerFcmToken(@Body body: Map<String, String>): Map<String, Any>

    // ─── Requests & Search ────────────────────────────────────────────────────

    @GET("requests/search")
    suspend fun searchRequest(@Query("q") query: String): List<Map<String, Any>>

    @POST("requests")
    suspend fun submitRequest(@Body body: SubmitContentRequest): Map<String, Any>

    /**
     * Overloads the typed submitRequest on the same endpoint, and Kotlin picks the version by
     * argument type; this one sends whatever keys the caller puts in the map.
     */
    @POST("requests")
    suspend fun submitRequest(@Body body: Map<String, String>): Map<String, Any>

    // ─── Support Tickets ─────────────────────────────────────────────────────

    @GET("tickets/topics")
    suspend fun getSupportTopics(): List<SupportTopic>

    @POST("tickets")
    suspend fun submitTicket(@Body body: SubmitTicketRequest): Map<String, Any>

    /**
     * A fresh timestamp gives each call a distinct URL, so a cached reply stored under an earlier
     * URL cannot match; the Cache-Control headers also ask caches not to serve or store one.
     */
    @GET("settings")
    @Headers("Cache-Control: no-cache, no-store, must-revalidate")
    suspend fun getSettings(@Query("t") timestamp: Long): com.norlarel.fynecine.data.model.SettingsResponse
}
