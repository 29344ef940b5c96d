/*
 * Turns a per-item content-type function into an index lookup by reading items at that index
 * first.
 */
package com.norlarel.fynecine.ui.downloads

class ItemContentTypeAtIndex<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
