/*
 * Builds the home shell for Compose tests the way MainActivity does. viewModelFactory wires the
 * application's repositories, and showShell hosts MainScaffold under an outer NavHost, then
 * returns that controller so tests can check outer navigation.
 */
package com.norlarel.fynecine

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norlarel.fynecine.ui.ViewModelFactory
import com.norlarel.fynecine.ui.navigation.Screen

/** The view-model factory that MainActivity builds from the application's repositories. */
fun FynecineApplication.viewModelFactory() = ViewModelFactory(
    authRepository, contentRepository, watchProgressRepository, supportRepository, downloadRepository, sessionManager, this
)

/**
 * MainScaffold on the home route of an outer NavHost, built as MainActivity builds it, beside a
 * placeholder login route; returns the outer controller.
 */
fun ComposeContentTestRule.showShell(app: FynecineApplication): NavHostController {
    val factory = app.viewModelFactory()
    lateinit var nav: NavHostController
    setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = Screen.Home.route) {
            // MainScaffold gets the outer controller, the shared factory, and a view model built
            // from that same factory.
            composable(Screen.Home.route) { MainScaffold(nav, factory, app, viewModel(factory = factory), null, null) {} }
            // Any navigation to login from inside the shell lands on this plain text, which tests
            // can look for.
            composable(Screen.Login.route) { Text("Tela de login") }
        }
    }
    // Lets the first composition run, which assigns nav before it is returned.
    waitForIdle()
    return nav
}
