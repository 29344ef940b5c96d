package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.ContentSummary

/**
 * Click handler for a recommended title: navigates to its details using the
 * slug (empty when missing) and the display type.
 */
internal class SeriesNavigateToDetailsAction(
    private val onNavigateToDetails: (String, String) -> Unit,
    private val summary: ContentSummary,
) : () -> Unit {
    override fun invoke() {
        // A missing slug is passed as an empty string, never null.
        onNavigateToDetails(summary.slug ?: "", summary.displayType)
    }
}
