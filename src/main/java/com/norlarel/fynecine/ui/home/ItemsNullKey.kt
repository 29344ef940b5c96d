package com.norlarel.fynecine.ui.home

/**
 * Always yields a null key, whatever item it gets.
 */
internal object ItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
