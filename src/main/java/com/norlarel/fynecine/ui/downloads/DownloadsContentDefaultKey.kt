/*
 * Key function that returns null for every item, whatever its type or value.
 */
package com.norlarel.fynecine.ui.downloads

object DownloadsContentDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
