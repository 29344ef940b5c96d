package com.norlarel.fynecine.ui.profiles

import com.norlarel.fynecine.data.model.Profile

/**
 * Key provider for the indexed profile items of the grid in [ProfilesScreen].
 */
internal class ItemsIndexedKey(
    private val key: (Int, Profile) -> Any,
    private val items: List<Profile>,
) : (Int) -> Any {
    /**
     * items[index] throws when index lies outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
