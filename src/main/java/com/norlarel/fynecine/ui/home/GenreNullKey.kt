package com.norlarel.fynecine.ui.home

/**
 * Key function that ignores its item and always returns null.
 */
object GenreNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
