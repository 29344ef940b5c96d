/*
 * Turns a per-item key function into a lookup by index over the given list.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.ContentSummary

internal class ItemsKeyAt(
    private val key: (ContentSummary) -> Any,
    private val items: List<ContentSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
