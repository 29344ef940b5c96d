/*
 * Maps a list index to the key that the supplied function gives for that category.
 */
package com.norlarel.fynecine.ui.channels

import com.norlarel.fynecine.data.model.TvCategory

class CategorySelectorItemsKey(
    private val key: (TvCategory) -> Any,
    private val items: List<TvCategory>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
