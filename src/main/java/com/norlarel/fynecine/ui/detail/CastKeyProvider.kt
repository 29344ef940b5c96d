/*
 * Turns a per-member key function into an index-based one by looking up the cast member at that
 * index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.CastMember

internal class CastKeyProvider(
    private val key: (CastMember) -> Any,
    private val items: List<CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.key.invoke(items.get(index))
    }
}
