/*
 * Shows a search field bound to the view model's query and, below it, one of three bodies chosen
 * from the collected state: placeholder cells while loading, the results grid, or a centred
 * message. Typing and clearing both go through onQueryChanged, so the view model owns the query
 * text and the screen only reads it back from state. Result taps are passed to onNavigate
 * unchanged.
 */
package com.norlarel.fynecine.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.ui.components.ContentGrid
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/** Searches titles and channels as the query is typed (from two characters, after a pause). */
@Composable
fun SearchScreen(viewModel: SearchViewModel, onNavigate: (String, String) -> Unit) {
    // Every new value the state flow emits recomposes the screen, so the field, icon and body
    // always reflect one and the same snapshot.
    val state by viewModel.state.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(black)) {
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::onQueryChanged,
            placeholder = ComposableSingletonsSearchScreen.searchPlaceholder,
            trailingIcon = {
                if (state.query.isNotEmpty()) {
                    // Clearing sends "" through the same onQueryChanged path as typing, so the
                    // view model handles it as an ordinary edit. The icon exists only while the
                    // query is non-empty.
                    IconButton(onClick = { viewModel.onQueryChanged("") }, content = ComposableSingletonsSearchScreen.clearIcon)
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = white,
                unfocusedTextColor = white,
                focusedContainerColor = BlackCard,
                unfocusedContainerColor = BlackCard,
                focusedBorderColor = purple500,
                unfocusedBorderColor = BlackCard
            ),
            modifier = Modifier.fillMaxWidth().padding(12.dp)
        )
        // Branch order matters. isLoading is tested first, so older results stay hidden behind
        // placeholders while a search runs. An error or prompt shows only when there are no
        // results.
        when {
            state.isLoading -> LazyVerticalGrid(columns = GridCells.Adaptive(110.dp), contentPadding = PaddingValues(12.dp)) {
                // Nine placeholder cells in adaptive 110dp columns. On a 360dp-wide screen, minus
                // 24dp of padding, that gives 3 columns (336 / 110), so the placeholders fill
                // three rows.
                items(9) { ComposableSingletonsSearchScreen.skeletonItem(this, it) }
            }
            state.results.isNotEmpty() -> ContentGrid(state.results, onNavigate)
            else -> Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.size(120.dp), content = { ComposableSingletonsSearchScreen.emptySearchIcon() })
                // An error message takes priority. Otherwise a query of 2 or more characters gets
                // the no-results line. Shorter queries get the prompt. For example "a" shows the
                // prompt and "ab" shows the no-results text.
                Text(
                    text = state.error ?: if (state.query.length >= 2) "Nenhum resultado para \"${state.query}\"" else "Digite ao menos 2 caracteres para buscar",
                    color = textSecondary,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
