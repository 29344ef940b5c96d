/*
 * Turns an index into a content type by applying contentType to the content summary at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.ContentSummary

class ContentItemContentType(
    private val contentType: (ContentSummary) -> Any?,
    private val items: List<ContentSummary>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }

}
