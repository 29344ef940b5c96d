/*
 * Navigation destinations are singleton objects, each holding a route pattern in which {name}
 * segments are placeholders that the navigation graph fills from the path or the query string.
 * Objects whose pattern has placeholders also offer createRoute, which builds a concrete route
 * from typed values. The built string must keep the same segment order and count as the pattern.
 * Free-text titles and names go through encoding so each stays within one segment. Slugs, ids and
 * category values are inserted as given.
 */
package com.norlarel.fynecine.ui.navigation

import android.net.Uri
import java.net.URLEncoder

/**
 * Each destination is an object, so callers read a pattern as Screen.X.route without creating
 * instances.
 */
sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Onboarding : Screen("onboarding")
    object Login : Screen("login")
    object Register : Screen("register")
    object Home : Screen("home")
    object Search : Screen("search")
    object Channels : Screen("channels")
    object Networks : Screen("networks")
    object FullWatchlist : Screen("full_watchlist")
    object MovieDetail : Screen("movie_detail/{slug}") {
        fun createRoute(slug: String) = "movie_detail/$slug"
    }
    object Player : Screen("player/{contentId}/{contentType}/{title}/{seasonId}/{episodeId}/{startPosition}") {
        fun createRoute(
            contentId: String,
            contentType: String,
            title: String,
            seasonId: Int? = null,
            episodeId: Int? = null,
            startPosition: Long = 0L
        ): String {
            // A null season or episode is written as -1 so every placeholder still gets a segment;
            // createRoute("12", "movie", "Title") gives "player/12/movie/Title/-1/-1/0". Titles are
            // encoded, so a slash or question mark stays inside their segment.
            return "player/$contentId/$contentType/${Uri.encode(title)}/${seasonId ?: -1}/${episodeId ?: -1}/$startPosition"
        }
    }
    object TvDetail : Screen("tv_detail/{slug}") {
        fun createRoute(slug: String) = "tv_detail/$slug"
    }
    object SeriesDetail : Screen("series_detail/{slug}") {
        fun createRoute(slug: String) = "series_detail/$slug"
    }
    object Profiles : Screen("profiles")
    object CreateProfile : Screen("create_profile")
    /**
     * The Boolean is written through its string form, so createRoute(3, false) gives
     * "edit_profile/3/false".
     */
    object EditProfile : Screen("edit_profile/{profileId}/{isLocked}") {
        fun createRoute(id: Int, isLocked: Boolean) = "edit_profile/$id/$isLocked"
    }
    object AvatarPicker : Screen("avatar_picker")
    /**
     * Only the name is encoded; createRoute("sci-fi", "Sci Fi") gives "genre/sci-fi/Sci%20Fi".
     */
    object GenreDetail : Screen("genre/{slug}/{name}") {
        fun createRoute(slug: String, name: String) = "genre/$slug/${Uri.encode(name)}"
    }
    /**
     * Category is an optional query argument: createRoute() gives "movies" and createRoute("new")
     * gives "movies?category=new", with the value left unencoded.
     */
    object Movies : Screen("movies?category={category}") {
        fun createRoute(category: String? = null) =
            if (category != null) "movies?category=$category" else "movies"
    }
    /**
     * Uses the same optional query shape as Movies, under the "series_list" path.
     */
    object Series : Screen("series_list?category={category}") {
        fun createRoute(category: String? = null) =
            if (category != null) "series_list?category=$category" else "series_list"
    }
    object CategoryPage : Screen("category/{slug}/{title}") {
        fun createRoute(slug: String, title: String) = "category/$slug/${Uri.encode(title)}"
    }
    object SectionDetail : Screen("section/{type}/{idOrSlug}/{title}") {
        /**
         * Type and idOrSlug are inserted unencoded, so each must already be a single path segment.
         */
        fun createRoute(type: String, idOrSlug: String, title: String) = "section/$type/$idOrSlug/${Uri.encode(title)}"
    }
    object Downloads : Screen("downloads")
    object Account : Screen("account")
    object Watchlist : Screen("watchlist")
    object Settings : Screen("settings")
    object DeviceManagement : Screen("device_management")
    object Plans : Screen("plans")
    object RedeemCoupon : Screen("redeem_coupon")
    object Maintenance : Screen("maintenance")
    object WebView : Screen("webview/{url}/{title}") {
        fun createRoute(url: String, title: String): String {
            // The URL is encoded so its slashes do not split the route path
            val encodedUrl = URLEncoder.encode(url, "UTF-8")
            // URLEncoder writes a space as a plus sign, while Uri.encode used for the title writes
            // it as %20.
            return "webview/$encodedUrl/${Uri.encode(title)}"
        }
    }
}
