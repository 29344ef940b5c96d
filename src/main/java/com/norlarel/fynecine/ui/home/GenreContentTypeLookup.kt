/*
 * Turns a per-genre content-type function into an index lookup over a fixed genre list; an index
 * outside the list throws.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.Genre

class GenreContentTypeLookup(
    private val contentType: (Genre) -> Any?,
    private val items: List<Genre>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
