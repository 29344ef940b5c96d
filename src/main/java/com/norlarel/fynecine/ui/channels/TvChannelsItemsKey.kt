/*
 * Maps a list index to the key that the supplied function gives for that channel.
 */
package com.norlarel.fynecine.ui.channels

import com.norlarel.fynecine.data.model.TvChannel

class TvChannelsItemsKey(
    private val key: (TvChannel) -> Any,
    private val items: List<TvChannel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
