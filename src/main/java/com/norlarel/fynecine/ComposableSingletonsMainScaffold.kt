/*
 * Supplies the fixed icon and label content that MainScaffold's top bar hands to IconButton,
 * BadgedBox and Button slots. None of it reads state, so each slot can take the same value on
 * every recomposition rather than a new lambda. The three untyped values infer a plain composable
 * lambda with no receiver, which fits IconButton's content slot. The two typed ones carry the
 * receiver that their own slots expect. Every glyph is tinted with the theme's white so it reads
 * on the black top bar.
 */
package com.norlarel.fynecine

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.norlarel.fynecine.ui.theme.white

/**
 * Each value is built once, on first use of the object, so every reader gets the same composable
 * lambda instance.
 */
internal object ComposableSingletonsMainScaffold {
    /**
     * Shown instead of the menu icon once the inner route is not a bottom tab. The auto-mirrored
     * arrow flips in right-to-left layouts.
     */
    val backIcon =
        @Composable {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Voltar",
                tint = white,
            )
        }

    val menuIcon =
        @Composable {
            Icon(
                Icons.Default.Menu,
                contentDescription = "Menu",
                tint = white,
            )
        }

    /**
     * The BoxScope receiver lets this be passed to content slots that run inside a Box.
     */
    val notificationsIcon: @Composable BoxScope.() -> Unit =
        {
            Icon(
                Icons.Default.Notifications,
                contentDescription = "Notificações",
                tint = white,
            )
        }

    val searchIcon =
        @Composable {
            Icon(
                Icons.Default.Search,
                contentDescription = "Search",
                tint = white,
            )
        }

    /**
     * The RowScope receiver matches slots laid out as a row, such as the content of a Material 3
     * Button.
     */
    val loginLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                "Fazer Login",
                fontWeight = FontWeight.Bold,
            )
        }
}
