/*
 * Holds the home screen's fixed composable fragments as lambda values created once in a singleton
 * object, so every caller passes the same instance into another composable's slot. The fragments
 * fall into button labels with a RowScope receiver, dialog title and body slots, ShimmerBox
 * loading placeholders that run inside lazy list item scopes, and small decorations such as a drag
 * handle and a badge. None reads state or uses a parameter to change its output.
 * sectionPlaceholder feeds posterPlaceholder into a LazyRow, so resizing the poster placeholder
 * also changes the section placeholder's layout.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlarel.fynecine.ui.components.ShimmerBox
import com.norlarel.fynecine.ui.theme.BlackBorder
import com.norlarel.fynecine.ui.theme.Purple400
import com.norlarel.fynecine.ui.theme.PurpleDim
import com.norlarel.fynecine.ui.theme.TextMuted
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White

object ComposableSingletonsHomeScreen {

    /**
     * The RowScope receiver matches the content slot of Material buttons, so these labels can be
     * handed to a button directly.
     */
    internal val loginButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Fazer Login", fontWeight = FontWeight.Bold)
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Cancelar", color = TextMuted)
    }

    /**
     * Stacks a 60dp circular icon badge, a 16dp gap and a title; fillMaxWidth together with
     * CenterHorizontally keeps both centred across the dialog's title slot.
     */
    internal val loginDialogTitle: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(PurpleDim, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services read only the title text below it.
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Purple400
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Login Necessário", color = White,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * Centred 14sp text with a 20sp line height, so the wrapped lines of the long message sit
     * evenly under the centred title.
     */
    internal val loginDialogText: @Composable () -> Unit = {
        Text(
            text = "Para salvar conteúdos na sua lista e sincronizar entre dispositivos, você precisa estar logado na sua conta.",
            color = TextSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    }

    /**
     * A 14dp icon, a 4dp gap and 11sp text keep this label compact enough for a small button.
     */
    internal val watchButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text("Assistir", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * A full-width 16:9 shimmer stands in for the slider image. Below it, four 6dp dots each
     * padded 4dp on both sides take 14dp apiece, so the centred dot row is 56dp wide.
     */
    internal val sliderPlaceholder: @Composable LazyItemScope.() -> Unit = {
        ShimmerBox(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f),
            shape = RoundedCornerShape(0.dp)
        )
        Spacer(modifier = Modifier.height(14.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            for (it in 0 until 4) {
                ShimmerBox(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(6.dp),
                    shape = CircleShape
                )
            }
        }
    }

    /**
     * The Int parameter is the index that LazyRow's items passes in. It is ignored, so every
     * poster placeholder is the same 120 by 174dp rounded box.
     */
    internal val posterPlaceholder: @Composable LazyItemScope.(Int) -> Unit = {
        Column(
            modifier = Modifier.width(120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShimmerBox(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(174.dp),
                shape = RoundedCornerShape(8.dp)
            )
        }
    }

    /**
     * Mimics a loading section: a 100 by 14dp title bar inset 16dp, an 8dp gap, then a row of
     * poster placeholders, all with 10dp of vertical padding.
     */
    internal val sectionPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShimmerBox(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .width(100.dp)
                    .height(14.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Five posters at 120dp with 10dp spacing give 5×120 + 4×10 = 640dp of content. Adding
            // 16dp of padding on each side makes 672dp, which scrolls horizontally when it is
            // wider than the screen.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(5, itemContent = posterPlaceholder)
            }
        }
    }

    /**
     * Draws nothing; it fills a slot that must be supplied but should stay blank.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * The opt-in is needed because BottomSheetDefaults is marked ExperimentalMaterial3Api. Without
     * it, using the experimental API is flagged at compile time.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val sheetDragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = BlackBorder)
    }

    /**
     * The icon and text share one fixed colour value. A 10dp icon, 9sp text and 6dp by 2dp padding
     * keep the badge small.
     */
    internal val premiumBadge: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.WorkspacePremium,
                contentDescription = null,
                modifier = Modifier.size(10.dp),
                tint = Color(0xFFFACC15)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "PREMIUM",
                color = Color(0xFFFACC15),
                fontSize = 9.sp,
                fontWeight = FontWeight.Black
            )
        }
    }

    /**
     * Uses the same RowScope receiver as the other button labels. It is drawn in white bold, while
     * the cancel label is muted.
     */
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Fechar",
            color = White,
            fontWeight = FontWeight.Bold
        )
    }
}
