/*
 * Keeps the player screen's fixed composable pieces as lambdas in a single object, so every
 * reference shares one instance. These pieces are the top-bar and seek icons, a slider thumb, two
 * button labels and a sheet drag handle. The icons are tinted white and have null content
 * descriptions. The labels are RowScope extensions, so they can only be passed to a content slot
 * that supplies a Row scope, such as a button's content.
 */
package com.norlarel.fynecine.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.PictureInPicture
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.theme.purple500

internal object ComposableSingletonsPlayerScreen {
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }
    val pipIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PictureInPicture,
            contentDescription = null,
            tint = Color.White
        )
    }
    val castIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Cast,
            contentDescription = null,
            tint = Color.White
        )
    }
    val settingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = null,
            tint = Color.White
        )
    }
    /**
     * The two seek icons are enlarged to 40.dp. The top-bar icons above keep the default icon size
     * because they pass no modifier.
     */
    val seekBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Replay10,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Color.White
        )
    }
    val seekForwardIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Forward10,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Color.White
        )
    }
    /**
     * The SliderState parameter is accepted but never read, so the thumb is a 12.dp purple circle
     * that looks the same at every position and while dragging. OptIn is required because
     * SliderState is an experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val sliderThumb: @Composable (SliderState) -> Unit = {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(purple500, CircleShape)
        )
    }
    /**
     * The label is a single bold Text. It needs RowScope only to match the type of a Row-based
     * content slot.
     */
    val skipIntroLabel: @Composable RowScope.() -> Unit = {
        Text("Pular Abertura", fontWeight = FontWeight.Bold)
    }
    /**
     * This draws a 40 by 4 dp pill. The top padding comes first in the chain, so it adds 12.dp of
     * space above the pill rather than shrinking it. The clip to CircleShape rounds the short ends
     * to a 2 dp radius. The background comes after the clip, so the 20% alpha white fill is
     * painted only inside that rounded shape.
     */
    val sheetDragHandle: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .width(40.dp)
                .height(4.dp)
                .clip(
                    CircleShape
                )
                .background(Color.White.copy(alpha = 0.2f))
        )
    }
    /**
     * The Icon uses positional arguments: the PlayArrow glyph, a null description and an 18.dp
     * size modifier. The RowScope places the icon, an 8.dp Spacer and the text side by side, and
     * the text uses the heavier FontWeight.Black.
     */
    val watchNowLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.PlayArrow,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text("Assistir Agora", fontWeight = FontWeight.Black)
    }
}
