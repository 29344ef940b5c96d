/*
 * Suspending wrapper that hands the category string unchanged to the view model's initCategory, so
 * it must run inside a coroutine.
 */
package com.norlarel.fynecine

import com.norlarel.fynecine.ui.movies.MoviesViewModel

suspend fun initCategory(vm: MoviesViewModel, category: String) {
    vm.initCategory(category)
}
