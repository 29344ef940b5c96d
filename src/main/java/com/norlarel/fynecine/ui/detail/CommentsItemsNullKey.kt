/*
 * A key function that returns null for every item it gets.
 */
package com.norlarel.fynecine.ui.detail

internal object CommentsItemsNullKey : Function1<Any?, Void?> {
	override fun invoke(item: Any?): Void? {
		return null
	}
}
