/*
 * Form for a new profile. The name, kids flag and optional PIN live in local state, and the avatar
 * tile opens the picker and shows the view model's selectedAvatar. The button sends the trimmed
 * name, and the PIN or null when it is blank, to createProfile. The screen then waits for
 * isSuccess in the shared state and calls onCreated. A profile-limit error replaces the generic
 * error text with a panel that offers an upgrade unless the state is in security mode.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateProfileScreen(
    viewModel: ProfilesViewModel,
    onNavigateToAvatarPicker: () -> Unit,
    onBack: () -> Unit,
    onCreated: () -> Unit,
    onNavigateToUpgrade: () -> Unit
) {
    val uiState by viewModel.state.collectAsState()
    // These are local values only; the view model sees them when the button is pressed, not while
    // typing.
    var name by remember { mutableStateOf("") }
    var isKids by remember { mutableStateOf(false) }
    var pin by remember { mutableStateOf("") }

    // Keyed on isSuccess, so onCreated runs each time the flag turns true. If it is already true
    // when the screen enters composition, onCreated runs immediately.
    LaunchedEffect(uiState.isSuccess) {
        if (uiState.isSuccess) onCreated()
    }

    // The gradient sits behind a transparent scaffold and a transparent top bar, so it shows
    // across the whole screen.
    Scaffold(
        modifier = Modifier.background(Brush.verticalGradient(listOf(Color(0xFF2D0066), black))),
        topBar = {
            TopAppBar(
                title = { Text("Novo Perfil", color = white) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = white)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(blackElevated)
                    .border(2.dp, purple500, RoundedCornerShape(20.dp))
                    .clickable(onClick = onNavigateToAvatarPicker),
                contentAlignment = Alignment.Center
            ) {
                // With no avatar chosen only the camera icon shows. With one chosen, the icon is
                // drawn on top of the image, because Box stacks its children in order.
                uiState.selectedAvatar?.let {
                    AsyncImage(model = it, contentDescription = "Avatar escolhido", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                Icon(Icons.Default.AddAPhoto, contentDescription = "Escolher avatar", modifier = Modifier.size(24.dp), tint = white)
            }

            Spacer(Modifier.height(32.dp))

            // Each value is passed with its setter, so the fields stay controlled by this screen's
            // state. The last argument is the PIN field label.
            ProfileFormFields(name, { name = it }, isKids, { isKids = it }, pin, { pin = it }, "Código PIN (opcional)")

            Spacer(Modifier.height(40.dp))

            // The limit panel takes precedence: while isLimitError is set, uiState.error is not
            // displayed even if present.
            if (uiState.isLimitError) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .background(purple500.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Limite de perfis atingido", color = white, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "Seu plano não permite mais perfis.",
                        color = textSecondary,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                    // In security mode the panel still explains the limit but offers no way to the
                    // upgrade screen.
                    if (!uiState.isSecurityMode) {
                        TextButton(onClick = onNavigateToUpgrade) {
                            Text("Fazer Upgrade", color = purple400, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            } else {
                uiState.error?.let {
                    Text(it, color = error, textAlign = TextAlign.Center, modifier = Modifier.padding(bottom = 16.dp))
                }
            }

            PrimaryButton(
                text = "Criar Perfil",
                onClick = { viewModel.createProfile(name.trim(), isKids, pin.takeIf { it.isNotBlank() }) },
                loading = uiState.isSwitching,
                enabled = name.isNotBlank() && !uiState.isSwitching
            )
        }
    }
}
