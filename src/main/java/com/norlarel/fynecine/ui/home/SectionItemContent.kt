/*
 * Renders one home section for each lazy-list index by passing the section at that index to
 * ContentSection, along with the screen's navigation and click callbacks. The three MutableState
 * fields belong to whoever shows the trailer modal. A trailer request from any section writes the
 * title and key into them and then raises the visibility flag.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.norlarel.fynecine.data.model.HomeSection

class SectionItemContent(
    private val items: List<HomeSection>,
    private val onNavigate: (String, String) -> Unit,
    private val onEventClick: (String) -> Unit,
    private val onSectionClick: (String, String, String) -> Unit,
    private val onGenreClick: (String, String) -> Unit,
    private val onSeeAllNetworksClick: () -> Unit,
    private val trailerModalTitle: MutableState<String>,
    private val trailerModalKey: MutableState<String>,
    private val showTrailerModal: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val section = items[index]
        val isTrending = section.isTrending
        // The trailer opener is remembered with no keys, so the first three state holders passed
        // in are kept for as long as this item stays composed.
        ContentSection(
            section = section,
            onNavigate = onNavigate,
            onEventClick = onEventClick,
            onSectionClick = onSectionClick,
            onSeeAllClick =
                if (isTrending) {
                    // Trending sections get no see-all handler.
                    null
                } else {
                    // Keyed only on the section and the three callbacks the action receives; a
                    // change to onNavigate or onEventClick does not rebuild it.
                    remember(section, onGenreClick, onSectionClick, onSeeAllNetworksClick) {
                        HomeSectionClickAction(
                            section = section,
                            onGenreClick = onGenreClick,
                            onSectionClick = onSectionClick,
                            onSeeAllNetworksClick = onSeeAllNetworksClick,
                        )
                    }
                },
            onWatchTrailer =
                remember { TrailerModalOpener(trailerModalTitle, trailerModalKey, showTrailerModal) },
        )
    }
}
