/*
 * Turns an index into a key by applying key to the content summary at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.ContentSummary

class ContentItemKey(
    private val key: (ContentSummary) -> Any?,
    private val items: List<ContentSummary>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return key(items[index])
  }

}
