/*
 * Drives My List from WatchlistViewModel.state, choosing one of three views. A guest with error
 * "login_required" gets a login prompt. A spinner shows while loading. Otherwise a 3-column grid
 * shows. Full-width rows hold the account header, any other error with a retry, the heading, the
 * empty message and the logout button, with one card per saved item between them. The logout
 * button only calls logout(). onLogout fires later, from an effect, once state reports
 * isLoggedOut.
 */
package com.norlarel.fynecine.ui.watchlist

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.WatchlistItem
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * My List: the account and profile header, the saved titles and the logout button. A guest gets
 * the login-required state instead.
 */
@Composable
fun WatchlistScreen(
    viewModel: WatchlistViewModel,
    onNavigate: (String, String) -> Unit,
    onNavigateToLogin: () -> Unit,
    onLogout: () -> Unit
) {
    // Every new state value recomposes the screen and re-evaluates the two effects' keys.
    val state by viewModel.state.collectAsState()

    // init loads the first time; coming back to a kept screen loads again, so titles added
    // meanwhile show.
    LaunchedEffect(Unit) {
        // The check reads state as it is when the effect starts. A load already running from init
        // is not started a second time.
        if (!state.isLoading) viewModel.load()
    }
    LaunchedEffect(state.isLoggedOut) {
        // The effect runs whenever isLoggedOut changes. It calls onLogout only on true; a change
        // to false does nothing.
        if (state.isLoggedOut) onLogout()
    }

    when {
        // The exact string comparison comes before isLoading, so a guest sees the prompt even
        // while a load runs. Any other error falls through to the grid.
        state.error == "login_required" -> LoginRequired(onNavigateToLogin)
        state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = purple500)
        }
        else -> LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // maxLineSpan makes the header span all 3 columns. The same span is used for every
            // non-card row.
            item(span = { GridItemSpan(maxLineSpan) }) { AccountHeader(state) }
            // Errors other than login_required appear as a banner above the list, and retry calls
            // load() again.
            state.error?.let { message ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(message, color = error, fontSize = 14.sp, textAlign = TextAlign.Center)
                        TextButton(onClick = { viewModel.load() }) { Text("Tentar novamente", color = purple500) }
                    }
                }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Minha Lista", color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // The empty message needs error == null, so a failed load is not shown as an empty
            // list.
            if (state.items.isEmpty() && state.error == null) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        "Sua lista está vazia. Adicione filmes e séries para assistir depois.",
                        color = textSecondary,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 24.dp)
                    )
                }
            }
            // listId is the lazy key, so cards keep their identity across reloads. Keys must be
            // unique within items, because lazy grids reject duplicates.
            items(state.items, key = { it.listId }) { item ->
                WatchlistCard(item) {
                    // An item without content ignores taps. The route key is the slug when
                    // present, otherwise the id as text. For example, slug null and id 42 gives
                    // "42".
                    item.content?.let { onNavigate(it.slug ?: it.id.toString(), item.type) }
                }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                // The logout button is always the last full-width row, even when the list is empty
                // or has an error.
                OutlinedButton(
                    onClick = { viewModel.logout() },
                    border = BorderStroke(1.dp, error),
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(48.dp),
                    content = ComposableSingletonsWatchlistScreen.logoutButtonContent
                )
            }
        }
    }
}

/**
 * Shows the avatar, the name and, for non-kids profiles, the email and plan. The name falls back
 * from profile to user to "".
 */
@Composable
private fun AccountHeader(state: WatchlistUiState) {
    val user = state.user
    val profile = state.profile
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(blackElevated)
            .padding(16.dp)
    ) {
        // With no profile the model is null, and the blackElevated circle background shows in
        // place of an avatar.
        AsyncImage(
            model = profile?.getDisplayAvatar(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(64.dp).clip(CircleShape).background(blackElevated)
        )
        Spacer(Modifier.width(16.dp))
        Column {
            Text(
                profile?.name ?: user?.name ?: "",
                color = white,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A kids profile hides the email and plan. The plan also needs security mode off,
            // hasPlan exactly true (null counts as no) and a planType. For example "premium" shows
            // "Plano PREMIUM".
            if (user != null && !state.isKids) {
                Text(user.email, color = textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (!state.isSecurityMode && user.hasPlan == true && user.planType != null) {
                    Text("Plano ${user.planType.uppercase()}", color = purple500, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * The card width comes from its grid column, and the poster is 2:3. A 100dp column gives a
 * 150dp-tall poster.
 */
@Composable
private fun WatchlistCard(item: WatchlistItem, onClick: () -> Unit) {
    val content = item.content
    // The whole column, poster and title together, is the tap target.
    Column(modifier = Modifier.clickable(onClick = onClick)) {
        AsyncImage(
            model = content?.getPosterUrl(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(8.dp))
                .background(blackElevated)
        )
        // Missing content leaves the title blank. Long titles stop at two lines with an ellipsis.
        Text(
            content?.getDisplayTitle() ?: "",
            color = white,
            fontSize = 12.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}

/**
 * Fills the screen with a centred lock, an explanation and a single action that calls
 * onNavigateToLogin.
 */
@Composable
private fun LoginRequired(onNavigateToLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = textMuted, modifier = Modifier.size(56.dp))
        Spacer(Modifier.height(16.dp))
        Text("Login Necessário", color = white, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            "Entre na sua conta para ver sua lista e os dados do seu perfil.",
            color = textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(24.dp))
        PrimaryButton(text = "Fazer Login", onClick = onNavigateToLogin)
    }
}
