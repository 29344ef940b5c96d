/*
 * Turns an index into a key by applying key to the cast member at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.CastMember

class CastItemKey(
    private val key: (CastMember) -> Any?,
    private val items: List<CastMember>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return key(items[index])
  }

}
