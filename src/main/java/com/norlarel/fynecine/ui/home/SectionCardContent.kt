/*
 * Draws the card for one item of a home section row and wires its click to the matching callback.
 * The card type comes from two flags: events, then networks, with content cards as the default.
 * The events flag is checked first, so it wins when both flags are set.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.ui.components.HomeNetworkCard

internal class SectionCardContent(
    private val items: List<ContentSummary>,
    private val isEvents: Boolean,
    private val onEventClick: (Int) -> Unit,
    private val isNetworksList: Boolean,
    private val onSectionClick: (String, String, String) -> Unit,
    private val isUpcoming: Boolean,
    private val onTrailerClick: (String, String) -> Unit,
    private val onNavigate: (String, String) -> Unit,
) {
    @Suppress("UnusedParameter")
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        if (isEvents) {
            HomeEventCard(item = item, onClick = { onEventClick(item.id) })
        } else if (isNetworksList) {
            // The fallback label is only shown; the click below passes the raw name, or an empty
            // string when it is null.
            val name = item.name ?: "Plataforma"
            HomeNetworkCard(
                name = name,
                imageUrl = item.imageUrl,
                onClick = {
                    item.slug?.let { slug ->
                        onSectionClick("network", slug, item.name.orEmpty())
                    }
                },
            )
        } else {
            HomeContentCard(
                item = item,
                isUpcoming = isUpcoming,
                onClick = {
                    if (isUpcoming && !item.trailerKey.isNullOrEmpty()) {
                        // The key is non-null here because of the check above.
                        onTrailerClick(item.displayTitle, item.trailerKey!!)
                    } else {
                        onNavigate(item.id.toString(), item.displayType)
                    }
                },
            )
        }
    }
}
