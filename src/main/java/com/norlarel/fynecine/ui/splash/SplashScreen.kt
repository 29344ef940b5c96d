/*
 * Shows the launch screen with a pulsing app name and tagline, and decides whether to move on or
 * stop behind a dialog. It collects five state flows from SplashViewModel and recomposes whenever
 * any of them emits. A LaunchedEffect calls onNavigate for the destinations that lead onward, but
 * only while no update is offered and no download is running. Blocking destinations, an update
 * offer and an active download each overlay their own dialog instead.
 */
package com.norlarel.fynecine.ui.splash

import android.app.Activity
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.components.PremiumDialogType
import com.norlarel.fynecine.ui.components.PremiumInfoDialog
import com.norlarel.fynecine.ui.components.UpdateProgressDialog
import com.norlarel.fynecine.ui.theme.Black
import com.norlarel.fynecine.ui.theme.Purple500

@Composable
fun SplashScreen(
    viewModel: SplashViewModel,
    onNavigate: (SplashDestination) -> Unit
) {
    val destination by viewModel.destination.collectAsState()
    val updateInfo by viewModel.updateInfo.collectAsState()
    val appName by viewModel.appName.collectAsState()
    val isDownloading by viewModel.isDownloading.collectAsState()
    val downloadProgress by viewModel.downloadProgress.collectAsState()
    
    // The composition's context is used to launch view intents and, when it is an Activity, to
    // finish it from the exit buttons.
    val context = LocalContext.current

    // Keyed on destination, updateInfo and isDownloading, so the effect restarts whenever any of
    // them changes. For example, when an update is skipped and updateInfo becomes null while
    // destination is Home, the rerun navigates to Home. While an update is offered or downloading,
    // nothing navigates and the update UI stays visible.
    LaunchedEffect(destination, updateInfo, isDownloading) {
        if (updateInfo == null && !isDownloading) {
            // Restricted and OfflineNoDownloads stay here so their blocking dialogs can show.
            // ServerOffline and Loading fall into the else branch and never navigate either.
            when (destination) {
                is SplashDestination.Restricted, is SplashDestination.OfflineNoDownloads -> { }
                is SplashDestination.Onboarding, is SplashDestination.Login, 
                is SplashDestination.Profiles, is SplashDestination.Home, 
                is SplashDestination.Downloads, is SplashDestination.Maintenance -> {
                    // The same destination can be passed here more than once if a key changes
                    // while destination stays the same, such as isDownloading turning false.
                    onNavigate(destination)
                }
                else -> { }
            }
        }
    }
    
    // The transition runs as long as this screen is composed. The scale goes from 1 to 1.2 over
    // 1000 ms and then reverses, so one full pulse takes 2000 ms.
    val infiniteTransition = rememberInfiniteTransition(label = "splash")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Black),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A null appName falls back to the fixed name. The same nullable value is passed on to
            // the progress dialog.
            Text(
                text = appName ?: "Fynecine",
                color = Color.White,
                fontSize = 48.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.scale(scale)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Seu cinema em casa",
                color = Purple500,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // Update Dialog
        updateInfo?.let { info ->
            PremiumInfoDialog(
                type = PremiumDialogType.UPDATE,
                title = "Nova Versão Disponível!",
                message = "Uma nova atualização está pronta para você. Mantenha seu app atualizado para a melhor experiência.",
                subMessage = info.updateFeatures?.takeIf { it.isNotBlank() }?.let { "O que há de novo:\n$it" },
                primaryButtonText = "Atualizar Agora",
                secondaryButtonText = if (info.updateSkippable == true) "Depois" else null,
                onPrimaryClick = { 
                    val url = info.updateUrl
                    if (!url.isNullOrBlank()) {
                        // Only the exact value "external" hands the URL to another app through
                        // ACTION_VIEW. Any other updateType, including null, starts the in-app
                        // download instead. A null or blank URL makes the primary button do
                        // nothing, and the dialog stays open.
                        if (info.updateType == "external") {
                            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                            context.startActivity(intent)
                        } else {
                            viewModel.startUpdateDownload(url)
                        }
                    }
                },
                onSecondaryClick = if (info.updateSkippable == true) { { viewModel.proceedAfterUpdate() } } else null
            )
        }

        // Restriction Dialog
        (destination as? SplashDestination.Restricted)?.let { restricted ->
            val (title, message) = when (restricted.type) {
                "vpn" -> "VPN Detectada" to "O uso de VPN não é permitido neste aplicativo. Por favor, desative a VPN para continuar."
                "dns" -> "DNS Privado Detectado" to "O uso de DNS privado ou AdBlocker não é permitido. Por favor, altere suas configurações de DNS para 'Automático'."
                else -> "Segurança do App" to "Esta versão do aplicativo não é mais compatível com o servidor ou foi modificada indevidamente."
            }

            // "vpn" and "dns" get specific texts, and any other type falls back to the generic
            // security text. The dialog has no dismiss action. Its only button closes the screen,
            // and only if the context is an Activity; otherwise the tap has no effect.
            PremiumInfoDialog(
                type = PremiumDialogType.ERROR,
                title = title,
                message = message,
                primaryButtonText = "Sair",
                onPrimaryClick = { (context as? Activity)?.finish() }
            )
        }

        // Offline No Downloads Dialog
        (destination as? SplashDestination.OfflineNoDownloads)?.let {
            // As with the restriction dialog, the only way out is finishing the Activity, because
            // this destination is never navigated away from.
            PremiumInfoDialog(
                type = PremiumDialogType.ERROR,
                title = "Sem Conexão",
                message = "Você está offline e não possui conteúdos baixados. Conecte-se à internet para acessar o aplicativo.",
                primaryButtonText = "Sair",
                onPrimaryClick = { (context as? Activity)?.finish() }
            )
        }

        // Server Offline Dialog
        (destination as? SplashDestination.ServerOffline)?.let {
            // The button opens an external page but leaves destination unchanged. The dialog is
            // therefore still shown when the user returns, and the screen stays on the splash.
            PremiumInfoDialog(
                type = PremiumDialogType.ERROR,
                title = "Servidor Desativado",
                message = "Receba atualizações no nosso canal do WhatsApp para saber quando voltamos online.",
                primaryButtonText = "Saiba Mais",
                onPrimaryClick = {
                    val intent = android.content.Intent(
                        android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://channel.example/updates")
                    )
                    context.startActivity(intent)
                }
            )
        }

        // Download Progress Dialog
        if (isDownloading) {
            // Shown for as long as isDownloading is true. Cancelling is delegated to the view
            // model, and the dialog disappears only once that flow turns false.
            UpdateProgressDialog(
                progressData = downloadProgress,
                appName = appName,
                onCancel = { viewModel.cancelUpdateDownload() }
            )
        }
    }
}
