/*
 * Turns a genre into a no-argument click callback that passes its slug and then its name.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.Genre

internal class GenreClickAction(
    private val onGenreClick: (String, String) -> Unit,
    private val genre: Genre,
) : () -> Unit {
    override fun invoke() {
        onGenreClick(genre.slug, genre.name)
    }
}
