/*
 * Draws one genre chip for each lazy-list index, using the genre's name as the chip title. A click
 * on the chip goes to a GenreClickAction built from the shared genre callback and that genre.
 */
package com.norlarel.fynecine.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.norlarel.fynecine.data.model.Genre
import com.norlarel.fynecine.ui.components.GenreChip

class GenreItemContent(
    private val items: List<Genre>,
    private val onGenreClick: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val genre = items[index]
        // The click action is remembered, keyed on the callback and the genre, so it is rebuilt
        // only when either of them changes.
        GenreChip(
            title = genre.name,
            onClick = remember(onGenreClick, genre) { GenreClickAction(onGenreClick, genre) },
        )
    }
}
