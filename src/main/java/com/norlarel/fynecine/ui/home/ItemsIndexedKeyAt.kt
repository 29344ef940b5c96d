/*
 * Turns an (index, item) key function into a lookup by index over the given list.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.ContentSummary

internal class ItemsIndexedKeyAt(
    private val key: (Int, ContentSummary) -> Any,
    private val items: List<ContentSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
