/*
 * Maps a list index to an item key by applying the key function to the section at that index.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.HomeSection

class SectionKeyLookup(
    private val key: (HomeSection) -> Any,
    private val items: List<HomeSection>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
