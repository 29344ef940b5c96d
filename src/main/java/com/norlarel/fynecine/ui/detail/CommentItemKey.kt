/*
 * Turns an index into a key by applying key to the comment at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.Comment

class CommentItemKey(
    private val key: (Comment) -> Any?,
    private val items: List<Comment>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return key(items[index])
  }

}
