/*
 * Wires every screen inside the shell to two controllers. The inner one, created here, holds tabs,
 * details, search and list pages, while login, plans, account, settings, downloads and logout go
 * through the outer one. One derived value, the inner destination's route cut at its '?', decides
 * both the selected bottom item and whether the top bar offers the menu or a back arrow. Pending
 * actions from the caller and taps in the notifications sheet both go through openAction, and
 * every screen's title tap goes through openTitle and detailRoute. The movies tab and the networks
 * page read the home feed through homeData, which needs the Home entry to stay at the bottom of
 * the inner stack. Support and notifications are bottom sheets driven by local flags, not routes.
 */
package com.norlarel.fynecine

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.norlarel.fynecine.data.model.HomeResponse
import com.norlarel.fynecine.ui.ViewModelFactory
import com.norlarel.fynecine.ui.channels.TvChannelsScreen
import com.norlarel.fynecine.ui.channels.TvChannelsViewModel
import com.norlarel.fynecine.ui.components.AdManagerDialogs
import com.norlarel.fynecine.ui.components.NotificationBottomSheet
import com.norlarel.fynecine.ui.genre.GenreScreen
import com.norlarel.fynecine.ui.genre.GenreViewModel
import com.norlarel.fynecine.ui.home.HomeScreen
import com.norlarel.fynecine.ui.home.HomeUiState
import com.norlarel.fynecine.ui.home.HomeViewModel
import com.norlarel.fynecine.ui.main.MainViewModel
import com.norlarel.fynecine.ui.movies.MoviesScreen
import com.norlarel.fynecine.ui.movies.MoviesViewModel
import com.norlarel.fynecine.ui.navigation.BottomNavItem
import com.norlarel.fynecine.ui.navigation.Screen
import com.norlarel.fynecine.ui.notifications.NotificationUiState
import com.norlarel.fynecine.ui.notifications.NotificationViewModel
import com.norlarel.fynecine.ui.search.SearchScreen
import com.norlarel.fynecine.ui.search.SearchViewModel
import com.norlarel.fynecine.ui.section.SectionScreen
import com.norlarel.fynecine.ui.section.SectionViewModel
import com.norlarel.fynecine.ui.series.SeriesScreen
import com.norlarel.fynecine.ui.series.SeriesViewModel
import com.norlarel.fynecine.ui.support.SupportBottomSheet
import com.norlarel.fynecine.ui.support.SupportViewModel
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import com.norlarel.fynecine.ui.watchlist.WatchlistScreen
import com.norlarel.fynecine.ui.watchlist.WatchlistViewModel
import com.norlarel.fynecine.ui.detail.DetailScreen
import com.norlarel.fynecine.ui.detail.DetailViewModel
import com.norlarel.fynecine.ui.detail.TvDetailScreen
import kotlinx.coroutines.launch

/**
 * The five root tabs, in bar order. A tab counts as current only when its route string equals the
 * inner destination's route pattern up to its first '?', so these routes must match that prefix
 * for the highlight and the menu icon to appear.
 */
private val bottomNavItems = listOf(
    BottomNavItem("Início", Screen.Home.route, Icons.Filled.Home, Icons.Outlined.Home),
    BottomNavItem("Filmes", Screen.Movies.createRoute(), Icons.Filled.Movie, Icons.Outlined.Movie),
    BottomNavItem("Séries", Screen.Series.createRoute(), Icons.Filled.VideoLibrary, Icons.Outlined.VideoLibrary),
    BottomNavItem("Canais", Screen.Channels.route, Icons.Filled.LiveTv, Icons.Outlined.LiveTv),
    BottomNavItem("Minha Lista", Screen.Watchlist.route, Icons.Filled.Bookmark, Icons.Outlined.BookmarkBorder),
)

/**
 * The home shell: top bar, drawer and bottom navigation around an inner NavHost; navController is
 * the app's outer one, for the routes that leave the shell.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScaffold(
    navController: NavHostController,
    viewModelFactory: ViewModelFactory,
    app: FynecineApplication,
    viewModel: MainViewModel,
    pendingActionType: String?,
    pendingActionValue: String?,
    onActionConsumed: () -> Unit
) {
    // Separate from navController, so its back stack holds only the shell's own pages and popping
    // it never touches the outer routes.
    val innerNav = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Click handlers are not suspending, so the drawer's open and close animations are launched in
    // this scope. The scope is cancelled when MainScaffold leaves composition.
    val scope = rememberCoroutineScope()
    // Each collected flow recomposes the shell when it emits. Session alone decides the drawer's
    // name line, the account entries and the top-bar login button.
    val session by viewModel.session.collectAsState()
    val user by viewModel.currentUser.collectAsState()
    val appName by viewModel.appName.collectAsState()
    val adsSettings by viewModel.adsSettings.collectAsState()
    val hasPlan by viewModel.hasPlan.collectAsState()
    val isSecurityMode by viewModel.isSecurityMode.collectAsState()
    // Plain remember rather than rememberSaveable, so both flags reset to false if the activity is
    // recreated.
    var showSupport by remember { mutableStateOf(false) }
    var showNotifications by remember { mutableStateOf(false) }
    // Requested here, outside any NavHost entry, so the badge and the notifications sheet read one
    // shared instance from the caller's view model store.
    val notificationViewModel: NotificationViewModel = viewModel(factory = viewModelFactory)
    val notificationState by notificationViewModel.uiState.collectAsState()
    // Any state other than Success gives 0, which hides the badge.
    val unreadCount = (notificationState as? NotificationUiState.Success)?.unreadCount ?: 0
    val backStackEntry by innerNav.currentBackStackEntryAsState()
    // Null until the first entry exists. Cutting at '?' turns a pattern with an optional query,
    // such as one of the form 'x?category={category}', into 'x'. A tab opened with or without a
    // category therefore still matches its bare tab route.
    val currentRoute = backStackEntry?.destination?.route?.substringBefore('?')
    // False on detail, search, genre and section pages, which makes the top bar show the back
    // arrow there.
    val isRootTab = bottomNavItems.any { it.route == currentRoute }

    // Keyed on both values, so a new pending pair restarts the effect. A null type does nothing.
    // Otherwise the action is opened and onActionConsumed is called right after, letting the
    // caller clear the pair.
    LaunchedEffect(pendingActionType, pendingActionValue) {
        if (pendingActionType != null) {
            openAction(innerNav, navController, pendingActionType, pendingActionValue)
            onActionConsumed()
        }
    }

    // Starts the drawer's close animation without waiting for it and navigates the outer
    // controller at once, so the outer page opens while the drawer is still sliding away.
    fun openOuter(route: String) {
        scope.launch { closeDrawer(drawerState) }
        navController.navigate(route)
    }

    // Pops everything above the start destination while saving it, skips the push when the tab is
    // already on top, and restores a tab's saved stack. Example: from Home, Movies and then a
    // movie detail, tapping Series saves Movies with its detail and pushes Series on Home. Tapping
    // Movies later brings back Movies with the detail on top.
    fun navigateTab(route: String) = innerNav.navigate(route) {
        popUpTo(innerNav.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }

    // Same tab switch as the bottom bar, plus closing the drawer.
    fun openTab(route: String) {
        scope.launch { closeDrawer(drawerState) }
        navigateTab(route)
    }

    // Shared by every screen for opening a title. detailRoute picks the page from the type, and
    // the page is pushed on the inner stack, so back returns to the screen that opened it.
    val openTitle: (String, String) -> Unit = { idOrSlug, type -> innerNav.navigate(detailRoute(idOrSlug, type)) }

    // The drawer wraps the whole Scaffold, so when it is open it covers the top and bottom bars
    // too.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = blackSurface, modifier = Modifier.width(300.dp).verticalScroll(rememberScrollState())) {
                Column(modifier = Modifier.padding(24.dp)) {
                    // Falls back to a built-in name while appName is null; the top bar title uses
                    // the same fallback.
                    Text(appName ?: "Fynecine", color = purple500, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    Spacer(Modifier.height(8.dp))
                    // When logged in, shows the profile name unless it is null or blank, then the
                    // user's name, then an empty line. When logged out it is always the guest
                    // label. Example: a blank profile name with a null user shows an empty line.
                    Text(
                        text = if (session.isLoggedIn) session.profileName?.takeIf { it.isNotBlank() } ?: user?.name ?: "" else "Visitante",
                        color = white,
                        fontWeight = FontWeight.Bold
                    )
                    // Shown only when logged in and the user has an email; otherwise no row is
                    // added.
                    user?.email?.takeIf { session.isLoggedIn }?.let { Text(it, color = textSecondary, fontSize = 13.sp) }
                }
                // Only closes the drawer; unlike the other tab entries, it calls no navigation.
                DrawerEntry("Início", Icons.Filled.Home) { scope.launch { closeDrawer(drawerState) } }
                // Tab entries use openTab, so they follow the same saved-state switching as the
                // bottom bar.
                DrawerEntry("Filmes", Icons.Filled.Movie) { openTab(Screen.Movies.createRoute()) }
                DrawerEntry("Séries", Icons.Filled.VideoLibrary) { openTab(Screen.Series.createRoute()) }
                DrawerEntry("Canais ao Vivo", Icons.Filled.LiveTv) { openTab(Screen.Channels.route) }
                // From here, entries use openOuter, which leaves the shell for a full outer page.
                DrawerEntry("Downloads", Icons.Filled.Download) { openOuter(Screen.Downloads.route) }
                // The account, plans and coupon entries exist only for a logged-in session.
                if (session.isLoggedIn) {
                    DrawerEntry("Minha Conta", Icons.Filled.AccountCircle) { openOuter(Screen.Account.route) }
                    DrawerEntry("Planos", Icons.Filled.WorkspacePremium) { openOuter(Screen.Plans.route) }
                    DrawerEntry("Resgatar Cupom", Icons.Filled.CardGiftcard) { openOuter(Screen.RedeemCoupon.route) }
                }
                DrawerEntry("Configurações", Icons.Filled.Settings) { openOuter(Screen.Settings.route) }
                // Support opens as a sheet through its flag while the drawer closes, with no
                // navigation.
                DrawerEntry("Suporte", Icons.Filled.SupportAgent) {
                    scope.launch { closeDrawer(drawerState) }
                    showSupport = true
                }
            }
        }
    ) {
        // Its content padding keeps the inner NavHost between the top bar and the bottom bar.
        Scaffold(
            containerColor = black,
            topBar = {
                TopAppBar(
                    title = { Text(appName ?: "Fynecine", color = white, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                    navigationIcon = {
                        if (isRootTab) {
                            // Root tabs have nothing inner to pop, so this button opens the drawer
                            // instead.
                            IconButton(onClick = { scope.launch { openDrawer(drawerState) } }, content = ComposableSingletonsMainScaffold.menuIcon)
                        } else {
                            // Pops one inner entry. When that lands on a tab, isRootTab turns true
                            // and the menu icon returns.
                            IconButton(onClick = { innerNav.popBackStack() }, content = ComposableSingletonsMainScaffold.backIcon)
                        }
                    },
                    actions = {
                        IconButton(onClick = { innerNav.navigate(Screen.Search.route) }, content = ComposableSingletonsMainScaffold.searchIcon)
                        IconButton(onClick = { showNotifications = true }) {
                            // The badge appears only for a positive count and shows the full
                            // number.
                            BadgedBox(
                                badge = { if (unreadCount > 0) Badge(containerColor = purple500) { Text("$unreadCount") } },
                                content = ComposableSingletonsMainScaffold.notificationsIcon
                            )
                        }
                        if (!session.isLoggedIn) {
                            // Shown only while logged out; it pushes the outer login route on top
                            // of the shell.
                            Button(
                                onClick = { navController.navigate(Screen.Login.route) },
                                colors = ButtonDefaults.buttonColors(containerColor = purple500),
                                modifier = Modifier.padding(end = 8.dp),
                                content = ComposableSingletonsMainScaffold.loginLabel
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
                )
            },
            bottomBar = {
                NavigationBar(containerColor = blackSurface) {
                    // A bar tap calls navigateTab directly, leaving the drawer alone. An item is
                    // highlighted when its route equals the trimmed current route.
                    bottomNavItems.forEach { item ->
                        val selected = currentRoute == item.route
                        NavigationBarItem(
                            selected = selected,
                            onClick = { navigateTab(item.route) },
                            icon = { Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = null) },
                            label = { Text(item.label) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = white,
                                selectedTextColor = white,
                                indicatorColor = purple500,
                                unselectedIconColor = textSecondary,
                                unselectedTextColor = textSecondary
                            )
                        )
                    }
                }
            }
        ) { padding ->
            NavHost(
                navController = innerNav,
                startDestination = Screen.Home.route,
                modifier = Modifier.padding(padding).background(black)
            ) {
                // Movie and series details register the same content under both routes. isSeries
                // tells them apart by which route matched, and a missing slug becomes an empty
                // string.
                for (route in listOf(Screen.MovieDetail.route, Screen.SeriesDetail.route)) {
                    composable(route) { entry ->
                        val detailViewModel: DetailViewModel = viewModel(factory = viewModelFactory)
                        DetailScreen(
                            slug = entry.arguments?.getString("slug").orEmpty(),
                            isSeries = route == Screen.SeriesDetail.route,
                            viewModel = detailViewModel,
                            onBack = { innerNav.popBackStack() },
                            onNavigateToPlans = { navController.navigate(Screen.Plans.route) },
                            onNavigateToLogin = { navController.navigate(Screen.Login.route) },
                            onNavigateToDetails = openTitle
                        )
                    }
                }
                // Channel pages take only a slug and offer no link to other titles.
                composable(Screen.TvDetail.route) { entry ->
                    val detailViewModel: DetailViewModel = viewModel(factory = viewModelFactory)
                    TvDetailScreen(
                        slug = entry.arguments?.getString("slug").orEmpty(),
                        viewModel = detailViewModel,
                        onBack = { innerNav.popBackStack() },
                        onNavigateToPlans = { navController.navigate(Screen.Plans.route) }
                    )
                }
                // Start destination of the inner graph and the entry that homeData looks up, so it
                // stays at the bottom of the stack.
                composable(Screen.Home.route) {
                    // Scoped to the Home entry. This is the same instance homeData gets by passing
                    // that entry as owner, so both read one state.
                    val homeViewModel: HomeViewModel = viewModel(factory = viewModelFactory)
                    HomeScreen(
                        viewModel = homeViewModel,
                        onNavigateToPlans = { navController.navigate(Screen.Plans.route) },
                        onNavigate = openTitle,
                        onGenreClick = { slug, name -> innerNav.navigate(Screen.GenreDetail.createRoute(slug, name)) },
                        onSectionClick = { type, idOrSlug, title -> innerNav.navigate(Screen.SectionDetail.createRoute(type, idOrSlug, title)) },
                        onSeeAllNetworksClick = { innerNav.navigate(Screen.Networks.route) },
                        onChannelClick = { slug -> innerNav.navigate(Screen.TvDetail.createRoute(slug)) },
                        onSeeAllChannels = { innerNav.navigate(Screen.Channels.route) },
                        onNavigateToLogin = { navController.navigate(Screen.Login.route) }
                    )
                }
                // Both routes show the same list screen, each entry with its own view model.
                listOf(Screen.Watchlist.route, Screen.FullWatchlist.route).forEach { route ->
                    composable(route) {
                        val watchlistViewModel: WatchlistViewModel = viewModel(factory = viewModelFactory)
                        WatchlistScreen(
                            viewModel = watchlistViewModel,
                            onNavigate = openTitle,
                            onNavigateToLogin = { navController.navigate(Screen.Login.route) },
                            onLogout = {
                                navController.navigate(Screen.Login.route) {
                                    // Popping up to the outer graph's id, inclusive, empties the
                                    // outer stack, so back from login after logout does not return
                                    // to the shell.
                                    popUpTo(navController.graph.id) { inclusive = true }
                                }
                            }
                        )
                    }
                }
                // category is optional and defaults to null, so the plain tab route reaches the
                // screen as a null category.
                composable(
                    Screen.Movies.route,
                    arguments = listOf(navArgument("category") { type = NavType.StringType; nullable = true; defaultValue = null })
                ) { entry ->
                    val moviesViewModel: MoviesViewModel = viewModel(factory = viewModelFactory)
                    // Genres come from the home feed. Until the home state is Success the list is
                    // empty, and it fills in once Success arrives because homeData collects that
                    // state.
                    val genres = homeData(innerNav, viewModelFactory)?.genres.orEmpty()
                    MoviesScreen(moviesViewModel, entry.arguments?.getString("category"), genres, openTitle)
                }
                composable(
                    Screen.Series.route,
                    arguments = listOf(navArgument("category") { type = NavType.StringType; nullable = true; defaultValue = null })
                ) { entry ->
                    val seriesViewModel: SeriesViewModel = viewModel(factory = viewModelFactory)
                    // Unlike the movies tab, the series tab gets no genre list.
                    SeriesScreen(seriesViewModel, entry.arguments?.getString("category"), openTitle)
                }
                composable(Screen.Channels.route) {
                    val channelsViewModel: TvChannelsViewModel = viewModel(factory = viewModelFactory)
                    // A channel tap pushes that channel's detail page on the inner stack.
                    TvChannelsScreen(channelsViewModel) { slug -> innerNav.navigate(Screen.TvDetail.createRoute(slug)) }
                }
                composable(Screen.Search.route) {
                    val searchViewModel: SearchViewModel = viewModel(factory = viewModelFactory)
                    SearchScreen(searchViewModel, openTitle)
                }
                composable(Screen.GenreDetail.route) { entry ->
                    val genreViewModel: GenreViewModel = viewModel(factory = viewModelFactory)
                    val args = entry.arguments
                    // Missing arguments become empty strings instead of null.
                    GenreScreen(genreViewModel, args?.getString("slug").orEmpty(), args?.getString("name").orEmpty(), openTitle)
                }
                composable(Screen.SectionDetail.route) { entry ->
                    val sectionViewModel: SectionViewModel = viewModel(factory = viewModelFactory)
                    val args = entry.arguments
                    SectionScreen(
                        sectionViewModel,
                        args?.getString("type").orEmpty(),
                        args?.getString("idOrSlug").orEmpty(),
                        args?.getString("title").orEmpty(),
                        openTitle
                    )
                }
                composable(Screen.Networks.route) {
                    // The networks page is the home feed's "networks" section, which only the feed knows by id.
                    val section = homeData(innerNav, viewModelFactory)?.sections?.firstOrNull { it.type == "networks" }
                    // Nothing is drawn until the home state is Success and holds a networks
                    // section with an id. The id goes on as text under the 'custom' type, with the
                    // section title as the heading.
                    if (section?.id != null) {
                        val sectionViewModel: SectionViewModel = viewModel(factory = viewModelFactory)
                        SectionScreen(sectionViewModel, "custom", section.id.toString(), section.title, openTitle)
                    }
                }
                // Opens a section page by slug under the 'custom' type, the same screen used for
                // section and networks pages.
                composable(Screen.CategoryPage.route) { entry ->
                    val sectionViewModel: SectionViewModel = viewModel(factory = viewModelFactory)
                    val args = entry.arguments
                    SectionScreen(sectionViewModel, "custom", args?.getString("slug").orEmpty(), args?.getString("title").orEmpty(), openTitle)
                }
            }
        }
    }

    // Composed after the drawer so the sheet draws over the shell. Its view model is created the
    // first time the sheet shows and stays in the caller's store after dismissal.
    if (showSupport) {
        val supportViewModel: SupportViewModel = viewModel(factory = viewModelFactory)
        SupportBottomSheet(
            viewModel = supportViewModel,
            planType = session.planType,
            isSecurityMode = isSecurityMode,
            onNavigateToPlans = { navController.navigate(Screen.Plans.route) },
            onDismiss = { showSupport = false }
        )
    }

    // Tapping an item hides the sheet first, then opens its action the way a pending action is
    // opened, without calling onActionConsumed.
    if (showNotifications) {
        NotificationBottomSheet(
            viewModel = notificationViewModel,
            onDismiss = { showNotifications = false },
            onNotificationClick = { notification ->
                showNotifications = false
                openAction(innerNav, navController, notification.actionType, notification.actionValue)
            }
        )
    }

    // Composed on every pass; what, if anything, the dialogs show is decided inside
    // AdManagerDialogs from the ad settings and the plan flag.
    AdManagerDialogs(settings = adsSettings, isPremium = hasPlan)
}

/**
 * Opens what a notification's or a push's action names: a title's or channel's page, a genre, a
 * section, the plans, or a web address in the browser. Other types open nothing.
 */
internal fun openAction(innerNav: NavHostController, outerNav: NavHostController, type: String?, value: String?) {
    // Checked before the value test, so plans opens even with a null or blank value; every other
    // type needs a non-blank value.
    if (type == "plans") return outerNav.navigate(Screen.Plans.route)
    if (value.isNullOrBlank()) return
    // Example: type 'genre' with value 'drama' opens the genre page with 'drama' as both slug and
    // name, and 'section' opens its value under the 'custom' type. A null or unlisted type falls
    // through with no effect.
    when (type) {
        "movie", "series", "serie", "tv_show", "channel", "tv" -> innerNav.navigate(detailRoute(value, type))
        "genre" -> innerNav.navigate(Screen.GenreDetail.createRoute(value, value))
        "section" -> innerNav.navigate(Screen.SectionDetail.createRoute("custom", value, value))
        "url" -> innerNav.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value)))
    }
}

/** The detail route for a title of the given type: series, TV channel or movie; a network opens its section page. */
internal fun detailRoute(idOrSlug: String, type: String): String = when (type) {
    "series", "serie", "tv_show" -> Screen.SeriesDetail.createRoute(idOrSlug)
    "tv", "channel" -> Screen.TvDetail.createRoute(idOrSlug)
    "network" -> Screen.SectionDetail.createRoute("network", idOrSlug, idOrSlug)
    else -> Screen.MovieDetail.createRoute(idOrSlug)
}

/** The home feed's data, from the view model of the home entry at the bottom of the inner back stack. */
@Composable
private fun homeData(innerNav: NavHostController, viewModelFactory: ViewModelFactory): HomeResponse? {
    // remember keyed on innerNav does the lookup once per controller. getBackStackEntry throws
    // when no Home entry is on the stack, so this depends on navigateTab's non-inclusive popUpTo
    // keeping Home at the bottom.
    val homeEntry = remember(innerNav) { innerNav.getBackStackEntry(Screen.Home.route) }
    // Passing homeEntry as owner returns the Home screen's own view model, not a new one in the
    // caller's entry.
    val homeViewModel: HomeViewModel = viewModel(homeEntry, factory = viewModelFactory)
    val state by homeViewModel.uiState.collectAsState()
    // Null for every state that is not Success.
    return (state as? HomeUiState.Success)?.data
}

/**
 * Rows are never marked selected, so only the unselected colors are set.
 */
@Composable
private fun DrawerEntry(label: String, icon: ImageVector, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(label) },
        icon = { Icon(icon, contentDescription = null) },
        selected = false,
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 12.dp),
        colors = NavigationDrawerItemDefaults.colors(
            unselectedContainerColor = blackSurface,
            unselectedTextColor = white,
            unselectedIconColor = textSecondary
        )
    )
}
