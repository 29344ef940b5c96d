/*
 * Maps an index to the content type that contentType gives for that list item.
 */
package com.norlarel.fynecine.ui.detail

internal class CommentsItemsContentType(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any? {
		return contentType(items[index])
	}
}
