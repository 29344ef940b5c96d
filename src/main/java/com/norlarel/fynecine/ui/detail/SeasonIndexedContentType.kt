/*
 * Gives every season, whatever its index, the null content type.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.Season

internal class SeasonIndexedContentType(private val items: List<Season>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items.
        this.items.get(index)
        return null
    }
}
