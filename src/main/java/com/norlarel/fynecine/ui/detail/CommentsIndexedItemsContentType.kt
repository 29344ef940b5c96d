/*
 * Returns a null content type for every index, after reading items[index].
 */
package com.norlarel.fynecine.ui.detail

internal class CommentsIndexedItemsContentType(private val items: List<Any?>) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
