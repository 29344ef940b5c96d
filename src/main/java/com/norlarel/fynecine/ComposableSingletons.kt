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
@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsMainActivity {
    val `lambda$-1581188230` =
        @Composable {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Voltar",
                tint = white,
            )
        }

    val `lambda$497129681` =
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
    val `lambda$682948647`: @Composable BoxScope.() -> Unit =
        {
            Icon(
                Icons.Default.Notifications,
                contentDescription = "Notificações",
                tint = white,
            )
        }

    val `lambda$-1236496360` =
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
    val `lambda$-159431781`: @Composable RowScope.() -> Unit =
        {
            Text(
                "Fazer Login",
                fontWeight = FontWeight.Bold,
            )
        }
}
