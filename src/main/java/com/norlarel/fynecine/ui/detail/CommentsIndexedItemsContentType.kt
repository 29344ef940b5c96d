package com.norlarel.fynecine.ui.detail

internal class CommentsIndexedItemsContentType(private val items: List<Any?>) : Function1<Int, Any?> {
	override fun invoke(p0: Int): Any? {
		// The lookup still throws for an out-of-range index, though the result is always null.
		items[p0]
		return null
	}
}
