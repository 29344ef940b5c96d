/*
 * Maps a list index to an item key by applying the key function to the genre at that index.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.Genre

class GenreKeyLookup(
    private val key: (Genre) -> Any,
    private val items: List<Genre>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
