/*
 * Maps a list index to the content type that the supplied function computes for that channel.
 */
package com.norlarel.fynecine.ui.channels

import com.norlarel.fynecine.data.model.TvChannel

class TvChannelsItemsContentType(
    private val contentType: (TvChannel) -> Any?,
    private val items: List<TvChannel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
