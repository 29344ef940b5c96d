/*
 * Shows each avatar category as a full-width heading followed by its images in a four-column grid.
 * Everything is read from the view model's state flow. The border marks whichever image equals
 * selectedAvatar in that state. Tapping an image hands it to the view model as the temporary
 * avatar and leaves the screen at once, so a choice takes a single tap.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarPickerScreen(viewModel: ProfilesViewModel, onBack: () -> Unit) {
    // collectAsState recomposes the grid whenever the view model emits a new state, for example
    // once the categories arrive.
    val uiState by viewModel.state.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Escolha um Avatar", color = white) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = white)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = black
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each category adds one heading item plus one item per avatar, so 3 categories of 10
            // avatars make 33 grid items.
            uiState.avatarCategories.forEach { category ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        category.name,
                        color = white,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
                // No key is given, so the grid identifies these items by their position.
                itemsIndexed(category.avatars) { index, avatar ->
                    AsyncImage(
                        model = avatar,
                        contentDescription = "${category.name} ${index + 1}",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(blackElevated)
                            .border(
                                2.dp,
                                if (avatar == uiState.selectedAvatar) purple500 else Color.Transparent,
                                RoundedCornerShape(12.dp)
                            )
                            .clickable {
                                // The choice reaches the view model before onBack navigates away
                                // from this screen.
                                viewModel.setTempAvatar(avatar)
                                onBack()
                            }
                    )
                }
            }
        }
    }
}
