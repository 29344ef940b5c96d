/*
 * Renders the list entry at an index as a CommentRow; every entry must be a Comment, or the cast
 * throws.
 */
package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.Comment

internal class CommentsItemContent(private val items: List<Any?>) : @Composable (LazyItemScope, Int) -> Unit {
	@Composable
	override fun invoke(
		item: LazyItemScope,
		index: Int
	) {
		val comment = items[index] as Comment
		CommentRow(comment)
	}
}
