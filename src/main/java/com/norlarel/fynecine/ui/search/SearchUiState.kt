/*
 * Immutable snapshot of the search screen; the defaults describe an idle screen with an empty
 * query, no results and no error.
 */
package com.norlarel.fynecine.ui.search

import com.norlarel.fynecine.data.model.ContentSummary

data class SearchUiState(
    val isLoading:  Boolean           = false,
    val results:    List<ContentSummary> = emptyList(),
    val query:      String            = "",
    val error:      String?           = null,
)
