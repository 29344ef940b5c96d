/*
 * Renders one category chip for a given list index, marking it selected when its slug matches the
 * current selection and reporting its slug when clicked.
 */
package com.norlarel.fynecine.ui.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.norlarel.fynecine.data.model.TvCategory

class CategorySelectorItemContent(
    private val items: List<TvCategory>,
    private val selectedCategory: String,
    private val onCategorySelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val category = items[i]
        val name = category.name
        // Selection compares slugs, not display names.
        val areEqual = selectedCategory == category.slug
        val onClick: () -> Unit = { onCategorySelected(category.slug) }
        CategoryChip(name, areEqual, onClick)
    }
}
