/*
 * Holds fixed composable lambdas for the downloads screen: two button labels, a dialog title, and
 * back and delete icons. Each is one instance kept in a field of this object and shared by every
 * caller. The two label lambdas take a RowScope receiver, so they fit a row-scoped content slot,
 * while the title and icons take no receiver.
 */
package com.norlarel.fynecine.ui.downloads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

object ComposableSingletonsDownloadsScreen {
    @JvmField
    val cancelLabel: @Composable RowScope.() -> Unit = { Text(text = "Cancelar", color = white) }

    @JvmField
    val deleteLabel: @Composable RowScope.() -> Unit = { Text(text = "Excluir", color = Color.Red) }

    @JvmField
    val deleteDownloadTitle: @Composable () -> Unit = { Text(text = "Excluir Download", color = white) }

    /**
     * The content description is null, so accessibility services get no label for this back arrow.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = white
        )
    }

    /**
     * Unlike the back icon, this one has a spoken description and uses the secondary text tint
     * rather than white.
     */
    @JvmField
    val deleteIcon: @Composable () -> Unit = {
        Icon(
                Icons.Default.Delete,
                contentDescription = "Remover",
                tint = textSecondary
        )
    }
}
