/*
 * Ignores whatever item it receives and always returns null.
 */
package com.norlarel.fynecine.ui.detail

object ContentItemNoKey : (Any?) -> Any? {

  override fun invoke(item: Any?): Nothing? {
    return null
  }

}
