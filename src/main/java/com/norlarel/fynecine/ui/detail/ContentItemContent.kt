/*
 * Item-content callable that passes the summary at the given index to ContentCard. A click on the
 * card calls onNavigateToDetails with the summary's slug and displayType.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.ContentSummary
import com.norlarel.fynecine.ui.components.ContentCard

class ContentItemContent(
    private val items: List<ContentSummary>,
    private val onNavigateToDetails: (String, String) -> Unit
) {

  @Composable
  operator fun invoke(
      scope: LazyItemScope,
      index: Int
  ) {
    val summary = items[index]
    ContentCard(
        content = summary,
        onClick = { onNavigateToDetails(summary.slug.orEmpty(), summary.displayType) },
    )
  }

}
