/*
 * Shows three swipeable intro pages, each tinted with its own colour, plus a skip button, page
 * dots and a primary button that either advances or finishes. The app name comes from the session
 * manager and is put into the first page's title; a fixed name is used until it arrives. Both the
 * skip button and the press on the last page call onOnboardingComplete. The screen itself stores
 * nothing about having been seen.
 */
package com.norlarel.fynecine.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.local.SessionManager
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.Cyan
import com.norlarel.fynecine.ui.theme.Gold
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import kotlinx.coroutines.launch

/**
 * Builds a fresh page list on every call. Only the first title depends on appName.
 */
private fun pagesFor(appName: String) = listOf(
    OnboardingPage("Bem-vindo ao $appName", "Filmes e séries num catálogo completo, para assistir quando quiser.", purple500),
    OnboardingPage("TV ao vivo", "Canais e eventos esportivos transmitidos ao vivo.", Cyan),
    OnboardingPage("Assista offline", "Baixe seus títulos favoritos e leve para onde for.", Gold)
)

/**
 * The first-run pages, under the app name the server gave; finishing or "Pular" hands on to
 * onOnboardingComplete.
 */
@Composable
fun OnboardingScreen(sessionManager: SessionManager, onOnboardingComplete: () -> Unit) {
    val appName by sessionManager.appName.collectAsState(initial = null)
    // The page list is rebuilt on each recomposition. While appName is still null, the first page
    // reads "Bem-vindo ao Fynecine".
    val pages = pagesFor(appName ?: "Fynecine")
    // The pager reads the page count through a lambda, so the count stays at three even though
    // pages is a new list each time.
    val pagerState = rememberPagerState { pages.size }
    val scope = rememberCoroutineScope()
    // isLast drives both the button label and whether a press finishes or advances. With three
    // pages it is true only at index 2.
    val isLast = pagerState.currentPage == pages.lastIndex

    Box(modifier = Modifier.fillMaxSize().background(black)) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
            val page = pages[index]
            // The 160 dp bottom padding keeps the text above the dots and button, which are
            // overlaid at the bottom of the same Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(page.color.copy(alpha = 0.35f), black)))
                    .padding(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 160.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(Modifier.size(120.dp).background(page.color, CircleShape))
                Spacer(Modifier.height(40.dp))
                Text(page.title, color = white, fontSize = 28.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                Text(page.description, color = textSecondary, fontSize = 16.sp, textAlign = TextAlign.Center)
            }
        }
        // Skip is available on every page and calls the same completion callback as the last-page
        // button.
        TextButton(
            onClick = onOnboardingComplete,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 32.dp, end = 16.dp),
            content = skipLabel
        )
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Draws one dot per page: the current page's dot is opaque white and the others
                // are white at 30% alpha.
                pages.indices.forEach { index ->
                    Box(
                        Modifier
                            .size(8.dp)
                            .background(if (index == pagerState.currentPage) white else Color.White.copy(alpha = 0.3f), CircleShape)
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // Advancing animates to currentPage + 1 in a scope tied to this composition. It never
            // runs past the end, because on the last page the press calls onOnboardingComplete
            // instead.
            PrimaryButton(
                text = if (isLast) "Começar" else "Próximo",
                onClick = {
                    if (isLast) onOnboardingComplete()
                    else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                }
            )
        }
    }
}
