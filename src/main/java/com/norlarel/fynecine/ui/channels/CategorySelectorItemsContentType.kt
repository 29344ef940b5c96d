/*
 * Maps a list index to the content type that the supplied function computes for that category.
 */
package com.norlarel.fynecine.ui.channels

import com.norlarel.fynecine.data.model.TvCategory

class CategorySelectorItemsContentType(
    private val contentType: (TvCategory) -> Any?,
    private val items: List<TvCategory>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
