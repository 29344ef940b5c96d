/*
 * Maps a list index to the content type computed for that item.
 */
package com.norlarel.fynecine.ui.detail

internal class SeriesItemContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = contentType(items[i])
}
