/*
 * Turns an index into a content type by applying contentType to the cast member at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.CastMember

class CastItemContentType(
    private val contentType: (CastMember) -> Any?,
    private val items: List<CastMember>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }

}
