/*
 * Turns an index into a key by passing it and its list item to key.
 */
package com.norlarel.fynecine.ui.detail

internal class CommentsIndexedItemsKey(private val key: Function2<Int, Any?, Any>, private val items: List<Any?>) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any {
		return key(index, items[index])
	}
}
