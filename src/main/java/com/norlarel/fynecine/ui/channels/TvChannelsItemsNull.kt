package com.norlarel.fynecine.ui.channels

/**
 * Stateless shared function that returns null for every argument.
 */
internal object TvChannelsItemsNull : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
