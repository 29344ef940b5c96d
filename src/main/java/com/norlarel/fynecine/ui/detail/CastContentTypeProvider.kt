/*
 * Maps a list index to the content type of the cast member at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.CastMember

internal class CastContentTypeProvider(
    private val contentType: ((CastMember) -> Any?),
    private val items: List<CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(items.get(index))
    }
}
