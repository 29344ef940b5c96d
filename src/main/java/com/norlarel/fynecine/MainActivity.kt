/*
 * Serves as the app's single entry activity: it records an incoming action from the launch intent,
 * builds one ViewModelFactory from the application's repositories and session manager, and then
 * hosts a Compose NavHost that always starts at the splash destination. The splash view model
 * picks the first real screen, and each destination wires its screen callbacks to navigation
 * calls, often popping earlier screens so Back does not return to them. The pending action pair is
 * Compose state shared between intent handling (onCreate, onNewIntent) and the Home destination,
 * which hands it to MainScaffold and clears it through onActionConsumed. The profile screens all
 * share one ProfilesViewModel owned by the Profiles back stack entry, so they must be opened while
 * Profiles is still on the back stack.
 */
package com.norlarel.fynecine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norlarel.fynecine.ui.ViewModelFactory
import com.norlarel.fynecine.ui.account.AccountScreen
import com.norlarel.fynecine.ui.account.AccountViewModel
import com.norlarel.fynecine.ui.account.DeviceManagementScreen
import com.norlarel.fynecine.ui.account.PlansScreen
import com.norlarel.fynecine.ui.account.RedeemCouponScreen
import com.norlarel.fynecine.ui.auth.AuthViewModel
import com.norlarel.fynecine.ui.auth.LoginScreen
import com.norlarel.fynecine.ui.auth.RegisterScreen
import com.norlarel.fynecine.ui.components.WebViewScreen
import com.norlarel.fynecine.ui.detail.ExoPlayerActivity
import com.norlarel.fynecine.ui.downloads.DownloadsScreen
import com.norlarel.fynecine.ui.downloads.DownloadsViewModel
import com.norlarel.fynecine.ui.main.MainViewModel
import com.norlarel.fynecine.ui.maintenance.MaintenanceScreen
import com.norlarel.fynecine.ui.navigation.Screen
import com.norlarel.fynecine.ui.onboarding.OnboardingScreen
import com.norlarel.fynecine.ui.profiles.AvatarPickerScreen
import com.norlarel.fynecine.ui.profiles.CreateProfileScreen
import com.norlarel.fynecine.ui.profiles.EditProfileScreen
import com.norlarel.fynecine.ui.profiles.ProfilesScreen
import com.norlarel.fynecine.ui.profiles.ProfilesViewModel
import com.norlarel.fynecine.ui.settings.SettingsViewModel
import com.norlarel.fynecine.ui.splash.SplashDestination
import com.norlarel.fynecine.ui.splash.SplashScreen
import com.norlarel.fynecine.ui.splash.SplashViewModel
import com.norlarel.fynecine.ui.theme.FynecineTheme
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    
    /**
     * Held in mutableStateOf so that a write from onNewIntent recomposes any destination that has
     * read it, which here is Home. The private setter leaves this activity as the only writer.
     */
    var pendingActionType by mutableStateOf<String?>(null)
        private set
    /**
     * Paired with pendingActionType. onNewIntent writes the two together, but on a cold start each
     * is copied separately, so one may be null while the other is not.
     */
    var pendingActionValue by mutableStateOf<String?>(null)
        private set

    // The permission result is not used
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ -> }

    /**
     * The order matters: the cast and intent extras are handled first, the factory is built before
     * any destination asks for a view model, and the coroutine and permission request start before
     * setContent, without waiting for either one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable transparent edge-to-edge
        enableEdgeToEdge() 
        
        try {
            // Any exception here, including the NullPointerException from !! if no instance comes
            // back, is caught and logged, so the activity keeps starting without casting.
            CastContext.getSharedInstance(this)!!
        } catch (e: Exception) {
            android.util.Log.e("CAST_ERROR", "Error initializing CastContext", e)
        }

        // Handle initial intent on cold start
        intent?.let {
            // Copied without a null check. A missing extra gives null, which matches the initial
            // value, so a plain launch leaves no pending action.
            pendingActionType = it.getStringExtra("action_type")
            pendingActionValue = it.getStringExtra("action_value")
        }
        
        // Assumes the application class is FynecineApplication. Any other class would throw
        // ClassCastException here.
        val app = application as FynecineApplication
        // Built once per onCreate and captured by every destination below. viewModel() only calls
        // it when the owning back stack entry has no cached instance of that type yet.
        val viewModelFactory = ViewModelFactory(
            app.authRepository,
            app.contentRepository,
            app.watchProgressRepository,
            app.supportRepository,
            app.downloadRepository,
            app.sessionManager,
            applicationContext
        )

        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled when the activity is destroyed, and it
            // runs alongside composition rather than before it.
            onCreateTask(app)
        }

        // On API 33 and above this may show the system dialog on top of the splash screen, since
        // setContent has not run yet.
        askNotificationPermission()

        setContent {
            FynecineTheme {
                val navController = rememberNavController()
                
                // Base URL for legal documents — derived from the API origin
                val baseUrl = app.networkModule.baseUrl.removeSuffix("/").removeSuffix("/api")
                
                // baseUrl above strips a trailing slash first and then "/api", so an origin ending
                // in "/api/" becomes the bare origin, while one ending in "/api/v1" is left
                // unchanged. All transitions take 400 ms: going forward, the new screen slides in
                // from the right by its full width while the old one leaves to the left, and
                // popping does the mirror image.
                NavHost(
                    navController = navController,
                    startDestination = Screen.Splash.route,
                    enterTransition = {
                        slideInHorizontally(animationSpec = tween(400)) { it }
                    },
                    exitTransition = {
                        slideOutHorizontally(animationSpec = tween(400)) { -it }
                    },
                    popEnterTransition = {
                        slideInHorizontally(animationSpec = tween(400)) { -it }
                    },
                    popExitTransition = {
                        slideOutHorizontally(animationSpec = tween(400)) { it }
                    }
                ) {
                    // Splash
                    composable(Screen.Splash.route) {
                        // Owned by the splash back stack entry, so this view model is cleared once
                        // the inclusive popUpTo below removes that entry.
                        val viewModel: SplashViewModel = viewModel(factory = viewModelFactory)
                        // Keyed on Unit, so the session check runs once when the destination
                        // enters composition and not on each recomposition. The activity itself is
                        // passed as the context.
                        LaunchedEffect(Unit) { viewModel.checkSession(this@MainActivity) }
                        SplashScreen(viewModel = viewModel) { destination ->
                            val route = when (destination) {
                                SplashDestination.Onboarding -> Screen.Onboarding.route
                                SplashDestination.Login -> Screen.Login.route
                                SplashDestination.Profiles -> Screen.Profiles.route
                                SplashDestination.Home -> Screen.Home.route
                                SplashDestination.Downloads -> Screen.Downloads.route
                                SplashDestination.Maintenance -> Screen.Maintenance.route
                                // Maps to no route, so nothing is navigated and the splash screen
                                // stays showing.
                                SplashDestination.OfflineNoDownloads -> null
                                else -> Screen.Login.route
                            }
                            // Popping up to Splash inclusive removes the splash entry, so Back
                            // from the chosen screen cannot come back to it.
                            route?.let { navController.navigate(it) { popUpTo(Screen.Splash.route) { inclusive = true } } }
                        }
                    }

                    // Onboarding (First Run)
                    composable(Screen.Onboarding.route) {
                        OnboardingScreen(
                            sessionManager = app.sessionManager,
                            onOnboardingComplete = {
                                lifecycleScope.launch {
                                    // Runs in the activity's lifecycleScope rather than a
                                    // composition scope, so leaving the onboarding destination
                                    // does not cancel it. Only destroying the activity does.
                                    completeOnboarding(app, navController)
                                }
                            }
                        )
                    }

                    // Auth — Login
                    composable(Screen.Login.route) {
                        // Scoped to the Login entry. Register asks for its own AuthViewModel from
                        // its own entry, so typed state does not carry between the two screens.
                        val viewModel: AuthViewModel = viewModel(factory = viewModelFactory)
                        LoginScreen(
                            viewModel = viewModel,
                            onLoginSuccess = {
                                navController.navigate(Screen.Profiles.route) {
                                    // Removes Login from the back stack, so Back from Profiles
                                    // does not reopen the login form.
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            },
                            onNavigateToRegister = {
                                navController.navigate(Screen.Register.route)
                            },
                            onNavigateToTerms = {
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/terms", "Termos de Uso"))
                            },
                            onNavigateToPrivacy = {
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/privacy", "Política de Privacidade"))
                            },
                            onContinueWithoutLogin = {
                                navController.navigate(Screen.Home.route) {
                                    // The guest path also drops Login, so Home is reached with no
                                    // login screen behind it.
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            }
                        )
                    }

                    // Auth — Register
                    composable(Screen.Register.route) {
                        val viewModel: AuthViewModel = viewModel(factory = viewModelFactory)
                        RegisterScreen(
                            viewModel = viewModel,
                            onRegisterSuccess = {
                                navController.navigate(Screen.Profiles.route) {
                                    // Register was pushed on top of Login, so popping up to Login
                                    // inclusive removes both entries in one step.
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            },
                            onNavigateToLogin = {
                                navController.popBackStack()
                            },
                            onNavigateToTerms = {
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/terms", "Termos de Uso"))
                            },
                            onNavigateToPrivacy = {
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/privacy", "Política de Privacidade"))
                            }
                        )
                    }

                    // Profile Selection
                    composable(Screen.Profiles.route) {
                        // This instance lives in the Profiles entry's ViewModelStore.
                        // CreateProfile, EditProfile and AvatarPicker fetch this same instance by
                        // looking up that entry.
                        val viewModel: ProfilesViewModel = viewModel(factory = viewModelFactory)
                        ProfilesScreen(
                            viewModel = viewModel,
                            onProfileSelected = { _ ->
                                // Navigate to Home after selecting profile
                                navController.navigate(Screen.Home.route) {
                                    // Profiles is removed when Home opens, which also clears the
                                    // shared ProfilesViewModel.
                                    popUpTo(Screen.Profiles.route) { inclusive = true }
                                }
                            },
                            onNavigateToSettings = {
                                navController.navigate(Screen.CreateProfile.route)
                            },
                            onNavigateToEdit = { profile, isLocked ->
                                navController.navigate(Screen.EditProfile.createRoute(profile.id, isLocked))
                            },
                            onNavigateToAccount = {
                                navController.navigate(Screen.Plans.route)
                            }
                        )
                    }

                    // Create Profile
                    composable(Screen.CreateProfile.route) {
                        // getBackStackEntry throws IllegalArgumentException if Profiles is not on
                        // the back stack, so this screen must be opened on top of Profiles.
                        // remember(it) repeats the lookup only for a new entry.
                        val profilesEntry = remember(it) { navController.getBackStackEntry(Screen.Profiles.route) }
                        // Shares the Profiles instance, so a created profile or a picked avatar is
                        // seen by the Profiles list without passing results back.
                        val viewModel: ProfilesViewModel = viewModel(viewModelStoreOwner = profilesEntry, factory = viewModelFactory)
                        CreateProfileScreen(
                            viewModel = viewModel,
                            onNavigateToAvatarPicker = {
                                navController.navigate(Screen.AvatarPicker.route)
                            },
                            onBack = { navController.popBackStack() },
                            onCreated = {
                                viewModel.loadProfiles() // ensure list is fresh
                                navController.popBackStack()
                            },
                            onNavigateToUpgrade = {
                                navController.navigate(Screen.Plans.route)
                            }
                        )
                    }

                    // Edit Profile
                    composable(
                        route = Screen.EditProfile.route,
                        arguments = listOf(
                            androidx.navigation.navArgument("profileId") { type = androidx.navigation.NavType.IntType },
                            androidx.navigation.navArgument("isLocked") { type = androidx.navigation.NavType.BoolType }
                        )
                    ) { backStackEntry ->
                        val profileId = backStackEntry.arguments?.getInt("profileId") ?: return@composable
                        // profileId above returns with no content if the argument is missing. A
                        // missing isLocked defaults to false.
                        val isLocked = backStackEntry.arguments?.getBoolean("isLocked") ?: false
                        val profilesEntry = remember(backStackEntry) { navController.getBackStackEntry(Screen.Profiles.route) }
                        val viewModel: ProfilesViewModel = viewModel(viewModelStoreOwner = profilesEntry, factory = viewModelFactory)
                        val state by viewModel.state.collectAsState()
                        // The profile comes from the shared list by id. While the list is still
                        // loading, or if no profile has that id, find gives null.
                        val profile = state.profiles.find { it.id == profileId }

                        // With a null profile nothing is drawn, and the screen stays blank until
                        // the collected state holds a matching id.
                        if (profile != null) {
                            EditProfileScreen(
                                profile = profile,
                                viewModel = viewModel,
                                isLocked = isLocked,
                                onPickAvatar = { navController.navigate(Screen.AvatarPicker.route) },
                                onBack = { navController.popBackStack() },
                                onSuccess = {
                                    viewModel.loadProfiles()
                                    navController.popBackStack()
                                }
                            )
                        }
                    }

                    // Avatar Picker
                    composable(Screen.AvatarPicker.route) {
                        // The same Profiles lookup is used here. The picker is opened from
                        // CreateProfile or EditProfile, both of which sit above Profiles, so the
                        // entry exists.
                        val profilesEntry = remember(it) { navController.getBackStackEntry(Screen.Profiles.route) }
                        val viewModel: ProfilesViewModel = viewModel(viewModelStoreOwner = profilesEntry, factory = viewModelFactory)
                        AvatarPickerScreen(
                            viewModel = viewModel,
                            onBack = { navController.popBackStack() }
                        )
                    }

                    // Account & Subscription
                    composable(Screen.Account.route) {
                        // Each account-area destination gets its own AccountViewModel from its own
                        // entry. Account, DeviceManagement, RedeemCoupon and Plans do not share
                        // state.
                        val viewModel: AccountViewModel = viewModel(factory = viewModelFactory)
                        AccountScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() },
                            onNavigateToDevices = {
                                navController.navigate(Screen.DeviceManagement.route)
                            }
                        )
                    }

                    // Device Management
                    composable(Screen.DeviceManagement.route) {
                        // A separate instance from Account's, even though it is opened from
                        // Account, because the owner is this entry.
                        val viewModel: AccountViewModel = viewModel(factory = viewModelFactory)
                        DeviceManagementScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }

                    // Redeem Coupon
                    composable(Screen.RedeemCoupon.route) {
                        val viewModel: AccountViewModel = viewModel(factory = viewModelFactory)
                        RedeemCouponScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }

                    // Plan Selection / Payment
                    composable(Screen.Plans.route) {
                        // Reached from both Profiles and CreateProfile. Back simply pops to
                        // whichever one opened it.
                        val viewModel: AccountViewModel = viewModel(factory = viewModelFactory)
                        PlansScreen(
                            viewModel = viewModel,
                            onBack = { navController.popBackStack() }
                        )
                    }

                    // Home (bottom-nav shell)
                    composable(Screen.Home.route) {
                        val viewModel: MainViewModel = viewModel(factory = viewModelFactory)
                        // Reading the state-backed properties here subscribes this destination, so
                        // when onNewIntent writes new values, Home recomposes and passes them on.
                        val actionType = pendingActionType
                        val actionValue = pendingActionValue
                        
                        MainScaffold(
                            navController = navController,
                            viewModelFactory = viewModelFactory,
                            app = app,
                            viewModel = viewModel,
                            pendingActionType = actionType,
                            pendingActionValue = actionValue,
                            onActionConsumed = {
                                pendingActionType = null
                                pendingActionValue = null
                            }
                        )
                    }

                    // Settings
                    composable(Screen.Settings.route) {
                        val viewModel: SettingsViewModel = viewModel(factory = viewModelFactory)
                        com.norlarel.fynecine.ui.settings.SettingsScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() },
                            onNavigateToTerms = { slug ->
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/$slug", "Termos de Uso"))
                            },
                            onNavigateToPrivacy = { slug ->
                                navController.navigate(Screen.WebView.createRoute("$baseUrl/$slug", "Política de Privacidade"))
                            }
                        )
                    }

                    // Web View (Terms/Privacy)
                    composable(
                        route = Screen.WebView.route,
                        arguments = listOf(
                            androidx.navigation.navArgument("url") { type = androidx.navigation.NavType.StringType },
                            androidx.navigation.navArgument("title") { type = androidx.navigation.NavType.StringType }
                        )
                    ) { backStackEntry ->
                        val url = backStackEntry.arguments?.getString("url") ?: return@composable
                        // url above returns with no content if it is missing. A missing title
                        // falls back to an empty string.
                        val title = backStackEntry.arguments?.getString("title") ?: ""
                        WebViewScreen(
                            url = url,
                            title = title,
                            onBack = { navController.popBackStack() }
                        )
                    }

                    // Downloads (Offline)
                    composable(Screen.Downloads.route) {
                        // Besides normal navigation, this screen can be the splash's first choice.
                        // In that case it is the only entry on the back stack.
                        val viewModel: DownloadsViewModel = viewModel(factory = viewModelFactory)
                        DownloadsScreen(
                            viewModel = viewModel,
                            onPlay = { download ->
                                val intent = Intent(this@MainActivity, ExoPlayerActivity::class.java).apply {
                                    // "url" carries the downloaded file's local path, not a remote
                                    // address, so the player opens the stored copy.
                                    putExtra("url", download.localPath)
                                    putExtra("title", download.title)
                                    putExtra("content_id", download.contentId)
                                    putExtra("content_type", download.contentType)
                                    putExtra("poster", download.posterUrl)
                                }
                                startActivity(intent)
                            },
                            onBack = {
                                if (navController.previousBackStackEntry != null) {
                                    // Pops only when something sits below this screen.
                                    navController.popBackStack()
                                } else {
                                    // When Downloads was opened from the splash, which popped
                                    // itself, there is no previous entry, so Back closes the
                                    // activity instead.
                                    finish()
                                }
                            }
                        )
                    }

                    // Maintenance (full-screen)
                    composable(Screen.Maintenance.route) {
                        // Collects only while the lifecycle is at least STARTED. Title and
                        // description are null until the first value arrives.
                        val title by app.sessionManager.maintenanceTitle
                            .collectAsStateWithLifecycle(initialValue = null)
                        val description by app.sessionManager.maintenanceDescription
                            .collectAsStateWithLifecycle(initialValue = null)
                        // No callbacks are given, so once here the only way out is leaving the
                        // activity.
                        MaintenanceScreen(title = title, description = description)
                    }
                }
            }
        }
    }

    /**
     * Runs once per onCreate. Before API 33 (TIRAMISU) there is no runtime notification
     * permission, so nothing is asked.
     */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks only while the permission is not granted, so a user who already allowed it sees
            // no dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    
    // Handle action when app is already in foreground
    override fun onNewIntent(intent: Intent) {
        // Called when the activity already exists and a new intent is delivered to it instead of a
        // new activity being created.
        super.onNewIntent(intent)
        val type = intent.getStringExtra("action_type")
        val value = intent.getStringExtra("action_value")
        // Both extras must be present. An intent missing either one leaves any pending action
        // unchanged rather than clearing it.
        if (type != null && value != null) {
            // If Home is composed, this write recomposes it at once. Otherwise the values wait
            // until Home is next shown or they are consumed.
            pendingActionType = type
            pendingActionValue = value
        }
    }
}
