package com.norlarel.fynecine.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.norlarel.fynecine.data.model.Comment

/**
 * Draws the comment at each position; every element of items must be a Comment.
 */
internal class CommentsItemContent(private val items: List<Any?>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
	override fun invoke(
		item: LazyItemScope,
		index: Int,
		composer: Composer,
		changed: Int
	) {
		sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
		var changed = changed
		// If the caller gave no flag for item, compare it now: 0b0100 marks it changed, 0b0010
		// unchanged.
		if (changed and 0b0110 == 0) {
			changed = changed or (if (composer.changed(item)) 0b0100 else 0b0010)
		}
		// Same check for index, using the next two bits.
		if (changed and 0b00110000 == 0) {
			changed = changed or (if (composer.changed(index)) 0b00100000 else 0b00010000)
		}
		// The masked value equals 146 only when the unchanged flags for item and index and bit 7
		// are set and bit 0 is clear. In that case the body is skipped.
		if (composer.shouldExecute((changed and 0x93) != 146, changed and 1)) {
			if (isTraceInProgress()) {
				traceEventStart(802480018, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
			}
			// Throws ClassCastException if the element is not a Comment.
			val comment = items[index] as Comment
			composer.startReplaceGroup(1517644031)
			sourceInformation(composer, "CN(comment)*674@32990L19:DetailScreen.kt#fcqqgb")
			CommentRow(comment, composer, 0)
			composer.endReplaceGroup()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			// Keeps the previous output for this slot.
			composer.skipToGroupEnd()
		}
	}
}
