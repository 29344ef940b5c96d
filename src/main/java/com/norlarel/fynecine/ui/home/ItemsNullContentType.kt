package com.norlarel.fynecine.ui.home

/**
 * Always yields a null content type, whatever item it gets.
 */
internal object ItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
