/*
 * Turns a per-item key function into an index lookup; an out-of-range index throws from the list
 * access.
 */
package com.norlarel.fynecine.ui.downloads

class ItemKeyAtIndex<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
