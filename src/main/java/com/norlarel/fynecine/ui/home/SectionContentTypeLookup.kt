/*
 * Turns a per-section content-type function into an index lookup over a fixed section list; an
 * index outside the list throws.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.HomeSection

class SectionContentTypeLookup(
    private val contentType: (HomeSection) -> Any?,
    private val items: List<HomeSection>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
