package com.norlarel.fynecine.ui.detail

/**
 * The key function receives both the position and the item.
 */
internal class CommentsIndexedItemsKey(private val key: Function2<Int, Any?, Any>, private val items: List<Any?>) : Function1<Int, Any?> {
	override fun invoke(p0: Int): Any {
		return key(p0, items[p0])
	}
}
