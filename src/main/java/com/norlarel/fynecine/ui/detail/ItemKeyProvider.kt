/*
 * Generic index-to-key adapter that looks up the item at index and applies key to it.
 */
package com.norlarel.fynecine.ui.detail

internal class ItemKeyProvider<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.key.invoke(items.get(index))
    }
}
