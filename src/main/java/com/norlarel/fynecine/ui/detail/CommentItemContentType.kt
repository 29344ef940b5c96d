/*
 * Turns an index into a content type by applying contentType to the comment at that index.
 */
package com.norlarel.fynecine.ui.detail

import com.norlarel.fynecine.data.model.Comment

class CommentItemContentType(
    private val contentType: (Comment) -> Any?,
    private val items: List<Comment>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }

}
