/*
 * Supplies a content-type function that maps every item to null.
 */
package com.norlarel.fynecine.ui.home

/**
 * Content type function that ignores its item and always returns null.
 */
object SectionNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
