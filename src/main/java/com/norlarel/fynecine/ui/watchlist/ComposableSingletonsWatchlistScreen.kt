/*
 * Holds the row content for the watchlist's logout button: an 18dp icon, an 8dp gap and a bold
 * label, all tinted with the theme's error colour. As a val on an object, the lambda is created
 * once, and the same instance is passed on every recomposition.
 */
package com.norlarel.fynecine.ui.watchlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.theme.error

/**
 * The RowScope receiver means this can only be used as the content of a Row-based composable such
 * as a Button.
 */
internal object ComposableSingletonsWatchlistScreen {

    // Content of the logout button: icon, spacing and label
    val logoutButtonContent: @Composable RowScope.() -> Unit = {
            Icon(Icons.Default.Logout, null, Modifier.size(18.dp), error)
            Spacer(Modifier.width(8.dp))
            Text("Sair da Conta", color = error, fontWeight = FontWeight.Bold)
    }
}
