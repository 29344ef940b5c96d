/*
 * Gives a lookup by index over a list that always returns a null key.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.ContentSummary

internal class ItemsIndexedNullKey(
    private val items: List<ContentSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read still throws for an out-of-range index.
        items[index]
        return null
    }
}
