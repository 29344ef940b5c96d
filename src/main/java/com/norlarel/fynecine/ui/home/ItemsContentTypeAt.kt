/*
 * Turns a per-item content-type function into a lookup by list index; an out-of-range index
 * throws.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.ContentSummary

internal class ItemsContentTypeAt(
    private val contentType: (ContentSummary) -> Any?,
    private val items: List<ContentSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
