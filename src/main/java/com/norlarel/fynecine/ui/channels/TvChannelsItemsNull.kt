/*
 * Function object that ignores its argument and always returns null.
 */
package com.norlarel.fynecine.ui.channels

internal object TvChannelsItemsNull : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
