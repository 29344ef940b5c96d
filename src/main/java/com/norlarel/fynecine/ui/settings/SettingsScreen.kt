/*
 * Builds a settings page inside a Scaffold with a back button. The body comes from uiState: a
 * spinner, an error with a retry that calls loadSettings, or SettingsContent. SettingsContent
 * lists the app name and version, a cache-clearing item guarded by a confirm dialog, the social
 * links that are active and non-blank, and the legal pages. The terms and privacy callbacks always
 * receive the fixed keys "terms" and "privacy". SectionTitle and SettingsItem are the shared
 * building blocks for each row.
 */
package com.norlarel.fynecine.ui.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.model.SettingsResponse
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textMuted
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * TopAppBar is an experimental Material 3 API, which is why the opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToTerms: (String) -> Unit,
    onNavigateToPrivacy: (String) -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletons.titleText,
                navigationIcon = { IconButton(onClick = onNavigateBack, content = ComposableSingletons.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
            )
        },
        containerColor = black
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // Binding uiState to a local val lets each branch smart-cast it, which is how
            // state.message and state.settings can be read.
            when (val state = uiState) {
                is SettingsUiState.Loading -> CircularProgressIndicator(color = purple500)
                is SettingsUiState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.message, color = error, textAlign = TextAlign.Center, modifier = Modifier.padding(24.dp))
                    // Retry only calls loadSettings again. Which state follows is up to the view
                    // model.
                    Button(
                        onClick = { viewModel.loadSettings() },
                        colors = ButtonDefaults.buttonColors(containerColor = purple500),
                        content = ComposableSingletons.retryButtonText
                    )
                }
                is SettingsUiState.Success -> SettingsContent(
                    settings = state.settings,
                    onClearCache = { viewModel.clearCache() },
                    onNavigateToTerms = { onNavigateToTerms("terms") },
                    onNavigateToPrivacy = { onNavigateToPrivacy("privacy") }
                )
            }
        }
    }
}

/**
 * Lists the loaded settings. Its only local state is the visibility flag for the confirm dialog.
 */
@Composable
private fun SettingsContent(
    settings: SettingsResponse,
    onClearCache: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onNavigateToPrivacy: () -> Unit
) {
    val context = LocalContext.current
    // The flag is remembered state, so it resets to false if SettingsContent leaves composition,
    // for example when uiState moves away from Success.
    var showClearDialog by remember { mutableStateOf(false) }
    // A missing flag counts as active, as when the splash stores the socials.
    val socials = listOf(
        Triple("Instagram", settings.instagramUrl, settings.isInstagramActive ?: true),
        Triple("Telegram", settings.telegramUrl, settings.isTelegramActive ?: true),
        Triple("WhatsApp", settings.whatsappUrl, settings.isWhatsappActive ?: true)
    ).filter { (_, url, active) -> active && !url.isNullOrBlank() }

    // verticalScroll comes before padding, so the 16dp padding scrolls with the content. spacedBy
    // also applies to the Spacer that SectionTitle emits. The gap above a section title is
    // therefore 8 + 16 + 8 = 32dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A missing name falls back to "Fynecine". A missing version falls back to "1.0.0".
        Text(settings.appName ?: "Fynecine", color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Versão ${settings.appVersion ?: "1.0.0"}", color = textSecondary, fontSize = 14.sp)

        SectionTitle("Armazenamento")
        // The tap only opens the dialog. The cache is cleared only after the dialog is confirmed.
        SettingsItem("Limpar Cache", "Remove os dados guardados no aparelho") { showClearDialog = true }

        // If the filter leaves no links, for example when all three flags are false, the section
        // header is left out as well.
        if (socials.isNotEmpty()) {
            SectionTitle("Redes Sociais")
            // Each link opens through an ACTION_VIEW intent started from the composition's
            // context. The system picks the app that opens the URL.
            socials.forEach { (name, url, _) ->
                SettingsItem(name) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }

        // The legal items forward taps to the callbacks, which SettingsScreen fills with fixed
        // keys.
        SectionTitle("Legal")
        SettingsItem("Termos de Uso", onClick = onNavigateToTerms)
        SettingsItem("Política de Privacidade", onClick = onNavigateToPrivacy)
    }

    // The dialog is declared outside the Column, so it opens over the page rather than inside the
    // scrolling list. Confirm closes the dialog before calling onClearCache; dismiss and an
    // outside tap only close it.
    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            containerColor = blackSurface,
            title = { Text("Limpar Cache", color = white) },
            text = { Text("Deseja apagar os dados em cache? Eles serão baixados novamente quando necessário.", color = textSecondary) },
            confirmButton = {
                TextButton(onClick = { showClearDialog = false; onClearCache() }) { Text("Limpar", color = purple400) }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) { Text("Cancelar", color = textSecondary) }
            }
        )
    }
}

/**
 * Emits a Spacer and a Text straight into the caller's layout, without a wrapper, so the caller's
 * arrangement spaces each of them.
 */
@Composable
private fun SectionTitle(text: String) {
    Spacer(Modifier.height(16.dp))
    Text(text, color = purple400, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/**
 * clickable comes before padding, so the whole card, including its 16dp inset, responds to taps.
 */
@Composable
private fun SettingsItem(title: String, subtitle: String? = null, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(blackSurface, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Text(title, color = white, fontSize = 16.sp)
        // The subtitle line is drawn only when a subtitle is given. Social items pass none.
        subtitle?.let { Text(it, color = textMuted, fontSize = 12.sp) }
    }
}
