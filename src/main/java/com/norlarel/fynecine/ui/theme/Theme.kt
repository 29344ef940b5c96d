/*
 * Builds a dark Material colour scheme from the palette constants and a theme composable that
 * applies it, with the shared Typography, to its content. Outside edit mode it also makes the
 * status and navigation bars transparent and keeps status bar icons light against the dark
 * background.
 */
package com.norlarel.fynecine.ui.theme

import android.app.Activity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Maps the palette onto Material roles: a purple primary, cyan tertiary and pure black background,
 * with onTertiary black so text stays readable on cyan.
 */
private val AmoledColorScheme: ColorScheme = darkColorScheme(
    primary            = Purple500,
    onPrimary          = White,
    primaryContainer   = PurpleDim,
    onPrimaryContainer = Purple200,
    secondary          = BlackElevated,
    onSecondary        = White,
    secondaryContainer = BlackCard,
    onSecondaryContainer = TextSecondary,
    tertiary           = Cyan,
    onTertiary         = Black,
    background         = Black,
    onBackground       = White,
    surface            = BlackSurface,
    onSurface          = White,
    surfaceVariant     = BlackCard,
    onSurfaceVariant   = TextSecondary,
    error              = Error,
    onError            = White,
    outline            = BlackBorder,
    outlineVariant     = BlackElevated,
)

@Composable
fun FynecineTheme(content: @Composable () -> Unit) {
    val view = LocalView.current
    // Previews run in edit mode with no real app window, so the window changes are skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful recomposition, so the window settings are set
        // again each time, never during composition itself.
        SideEffect {
            // Throws a ClassCastException if the view's context is not an Activity.
            val window = (view.context as Activity).window
            window.statusBarColor    = Color.Transparent.toArgb()
            window.navigationBarColor = Color.Transparent.toArgb()
            // False keeps status bar icons light, so they stay visible over the black background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }
    MaterialTheme(
        colorScheme = AmoledColorScheme,
        typography  = Typography,
        content     = content,
    )
}
