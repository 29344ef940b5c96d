/*
 * Gives every profile index a null content type; the list lookup still throws for an index that is
 * out of range.
 */
package com.norlarel.fynecine.ui.profiles

import com.norlarel.fynecine.data.model.Profile

internal class ItemsIndexedContentType(
    private val items: List<Profile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
