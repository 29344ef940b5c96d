package com.norlarel.fynecine.ui.section

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norlarel.fynecine.ui.components.ContentCardSkeleton
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.white

// Shared composable lambdas used by the section screen.
internal object ComposableSingletonsSectionScreen {
  // Loading footer shown below the grid while the next page is fetched.
  val loadingMoreFooter: @Composable LazyGridItemScope.() -> Unit = {
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
      // The box fills the row's width so the spinner is centred horizontally. With 16dp padding on
      // each side around the 24dp spinner, the footer is about 56dp tall (16 + 24 + 16).
      CircularProgressIndicator(modifier = Modifier.size(24.dp), color = purple400)
    }
  }

  // Placeholder grid cell shown while the section is loading.
  val skeletonItem: @Composable LazyGridItemScope.(Int) -> Unit = {
    ContentCardSkeleton(110.dp)
  }

  // Label of the retry button on the error screen.
  val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Tentar Novamente", color = white)
  }
}
