/*
 * Returns null for every item, which leaves lazy-list keys position-based.
 */
package com.norlarel.fynecine.ui.detail

internal object NullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
