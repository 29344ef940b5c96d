/*
 * Item-content callable of shape (scope, index) that looks up the comment at index and passes it
 * to CommentRow.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.Comment

class CommentItemContent(
    private val items: List<Comment>
) {

  @Composable
  operator fun invoke(
      scope: LazyItemScope,
      index: Int
  ) {
    val comment = items[index]
    CommentRow(comment)
  }

}
