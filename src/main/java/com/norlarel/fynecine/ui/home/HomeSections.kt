package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.data.model.HomeSection
import com.norlarel.fynecine.ui.components.HomeRow
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * A section counts as trending if its slug or type contains "trending" in any case. A null slug
 * leaves only the type check.
 */
internal val HomeSection.isTrending: Boolean
    get() = slug?.contains("trending", ignoreCase = true) == true || type.contains("trending", ignoreCase = true)

/**
 * One home row: its title, "Ver tudo" when the section has a page of its own, and its items as
 * trending ranks, events, networks or titles.
 */
@Composable
fun ContentSection(
    section: HomeSection,
    onNavigate: (String, String) -> Unit,
    onEventClick: (String) -> Unit,
    onSectionClick: (String, String, String) -> Unit,
    onSeeAllClick: (() -> Unit)?,
    onWatchTrailer: (String, String) -> Unit
) {
    val items = section.items.orEmpty()
    if (items.isEmpty()) return
    HomeRow(section.title, {
        if (onSeeAllClick != null) {
            TextButton(onClick = onSeeAllClick) {
                Text("Ver tudo", color = purple400, fontSize = 13.sp)
            }
        }
    }) {
        if (section.isTrending) {
            val content = TrendingCardContent(items, onNavigate)
            items(items.size, contentType = ItemsContentTypeAt(ItemsNullContentType, items)) {
                content.invoke(this, it)
            }
        } else {
            val content = SectionCardContent(
                items = items,
                isEvents = section.type == "events",
                onEventClick = { id -> onEventClick(id.toString()) },
                isNetworksList = section.type == "networks",
                onSectionClick = onSectionClick,
                isUpcoming = section.type == "upcoming",
                onTrailerClick = onWatchTrailer,
                onNavigate = onNavigate,
            )
            items(items.size, contentType = ItemsContentTypeAt(ItemsNullContentType, items)) {
                content.invoke(this, it)
            }
        }
    }
}

@Composable
private fun Poster(item: ContentSummary, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .width(120.dp)
            .height(174.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(BlackCard)
    ) {
        AsyncImage(
            model = item.posterUrl,
            contentDescription = item.displayTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        if (item.isLocked == true) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(4.dp))
            ) {
                ComposableSingletonsHomeScreen.premiumBadge()
            }
        }
    }
}

@Composable
fun HomeContentCard(item: ContentSummary, isUpcoming: Boolean, onClick: () -> Unit) {
    Column(modifier = Modifier.width(120.dp).clickable(onClick = onClick)) {
        Poster(item)
        Text(
            text = item.displayTitle,
            color = white,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp)
        )
        val caption = if (isUpcoming) item.releaseDate ?: item.tagText else item.displayYear
        if (!caption.isNullOrBlank()) {
            Text(caption, color = textSecondary, fontSize = 11.sp, maxLines = 1)
        }
    }
}

@Composable
fun TrendingContentCard(rank: Int, item: ContentSummary, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.Bottom) {
        Text(
            text = rank.toString(),
            color = white.copy(alpha = 0.85f),
            fontSize = 64.sp,
            fontWeight = FontWeight.Black,
            modifier = Modifier.padding(end = 4.dp)
        )
        Poster(item)
    }
}

@Composable
fun HomeEventCard(item: ContentSummary, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(240.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(BlackCard)
            .clickable(onClick = onClick)
    ) {
        Box(modifier = Modifier.fillMaxWidth().height(120.dp)) {
            AsyncImage(
                model = item.imageUrl,
                contentDescription = item.displayTitle,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
            item.status?.let { status ->
                Text(
                    text = status.uppercase(),
                    color = white,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                        .background(if (status == "Ao Vivo") error else Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
        Column(modifier = Modifier.padding(10.dp)) {
            Text(
                text = if (item.homeTeam != null && item.awayTeam != null) "${item.homeTeam} x ${item.awayTeam}" else item.displayTitle,
                color = white,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.size(2.dp))
            Text(item.displayStartTime, color = textSecondary, fontSize = 12.sp)
        }
    }
}
