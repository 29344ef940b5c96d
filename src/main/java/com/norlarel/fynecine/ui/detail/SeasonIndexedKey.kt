/*
 * Calls the key function with both the index and the season at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.Season

internal class SeasonIndexedKey(
    private val key: ((Int, Season) -> Any?),
    private val items: List<Season>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.key.invoke(Integer.valueOf(index), items.get(index))
    }
}
