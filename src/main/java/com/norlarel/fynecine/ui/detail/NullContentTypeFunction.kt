/*
 * Returns null for every item, so all items share one content type.
 */
package com.norlarel.fynecine.ui.detail

internal object NullContentTypeFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
