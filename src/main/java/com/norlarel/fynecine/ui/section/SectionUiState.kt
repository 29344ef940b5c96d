/*
 * Represents the section screen as loading, a titled content list with page numbers, or an error
 * message.
 */
package com.norlarel.fynecine.ui.section

import com.norlarel.fynecine.data.model.ContentSummary

sealed class SectionUiState {
  object Loading : SectionUiState()

  /**
   * Both page numbers default to 1 when not given.
   */
  data class Success(
    val title: String,
    val content: List<ContentSummary>,
    val currentPage: Int = 1,
    val lastPage: Int = 1
  ) : SectionUiState()

  data class Error(val message: String) : SectionUiState()
}
