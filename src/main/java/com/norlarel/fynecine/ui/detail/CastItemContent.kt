/*
 * Item-content callable of shape (scope, index) that looks up the cast member at index and passes
 * it to CastCard.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.CastMember

class CastItemContent(
    private val items: List<CastMember>
) {

  @Composable
  operator fun invoke(
      scope: LazyItemScope,
      index: Int
  ) {
    val member = items[index]
    CastCard(member)
  }

}
