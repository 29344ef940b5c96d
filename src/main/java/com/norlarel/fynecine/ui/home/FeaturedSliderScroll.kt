/*
 * Animates the featured slider's pager to a page, suspending until the scroll ends.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFeaturedPage(
    sliderState: PagerState,
    page: Int,
) {
    sliderState.animateScrollToPage(page)
}
