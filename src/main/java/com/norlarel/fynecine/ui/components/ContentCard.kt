/*
 * Draws a catalogue title as a fixed-width poster card and provides a matching shimmer skeleton
 * for loading. Both use the same 2:3 poster box, 8 dp corners and 6 dp gap, so a skeleton can give
 * way to a card without the layout shifting. The card only reports taps; what a tap opens is up to
 * the caller.
 */
package com.norlarel.fynecine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** A title's poster with its name and year, as the catalogue grids and the related rows show it. */
@Composable
fun ContentCard(content: ContentSummary, onClick: () -> Unit) {
    // Fixed at 110 dp, the same as the grids' Adaptive(110.dp) minimum, so in a grid whose columns
    // grow wider the card keeps 110 dp and does not stretch.
    Column(modifier = Modifier.width(110.dp).clickable(onClick = onClick)) {
        // The poster URL wins over imageUrl; while loading, or with neither set, the BlackCard
        // background shows in the 2:3 box.
        AsyncImage(
            model = content.posterUrl ?: content.imageUrl,
            contentDescription = content.displayTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(8.dp))
                .background(BlackCard)
        )
        Text(
            text = content.displayTitle,
            color = white,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp)
        )
        // The year line is left out when displayYear is blank, so such cards are one text line
        // shorter.
        if (content.displayYear.isNotBlank()) {
            Text(content.displayYear, color = textSecondary, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/**
 * Takes its width from the caller instead of the card's fixed 110 dp; the title bar is 80% of that
 * width and 12 dp tall, and there is no year bar.
 */
@Composable
fun ContentCardSkeleton(width: Dp) {
    Column(modifier = Modifier.width(width)) {
        ShimmerBox(modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f), shape = RoundedCornerShape(8.dp))
        Spacer(Modifier.height(6.dp))
        ShimmerBox(modifier = Modifier.fillMaxWidth(0.8f).height(12.dp))
    }
}
