/*
 * Profile selection screen with a two-column grid of the view model's profiles, ending in an add
 * tile, a toggle for edit mode, and dialogs. Local state holds edit mode, the profile waiting for
 * a PIN, and the typed PIN. The per-item content receives the callbacks, the view model and these
 * state holders rather than their values, so it can read and change them. Once a pending profile
 * is set, the PIN dialog calls verifyPin, which ends in selection, an error under the field, or
 * the premium dialog. The premium and switching dialogs follow flags in the view model's state.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.ui.components.PremiumDialogType
import com.norlarel.fynecine.ui.components.PremiumInfoDialog
import com.norlarel.fynecine.ui.components.SwitchingProfileDialog
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackBorder
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@Composable
fun ProfilesScreen(
    viewModel: ProfilesViewModel,
    onProfileSelected: (Profile) -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToEdit: (Profile, Boolean) -> Unit,
    onNavigateToAccount: () -> Unit
) {
    // The State object is kept, not just its value, so the item content can read it later; uiState
    // delegates to the same holder.
    val stateHolder = viewModel.state.collectAsState()
    val uiState by stateHolder
    // Kept as MutableState objects rather than delegated vars, so they can be passed to the item
    // content and changed from there.
    val isEditModeState = remember { mutableStateOf(false) }
    val selectedProfileForPinState = remember { mutableStateOf<Profile?>(null) }
    // Reset to empty by close, so the next PIN dialog starts with a blank field.
    var pin by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF2D0066), black)))
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        Text("Quem está assistindo?", color = white, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        TextButton(onClick = { isEditModeState.value = !isEditModeState.value }) {
            Text(if (isEditModeState.value) "Concluído" else "Gerenciar Perfis", color = purple400)
        }
        Spacer(Modifier.height(16.dp))

        // The spinner replaces the grid only while loading with no profiles yet; a reload with
        // profiles present keeps the grid visible.
        if (uiState.isLoading && uiState.profiles.isEmpty()) {
            CircularProgressIndicator(color = purple500)
        } else {
            val profiles = uiState.profiles
            val itemContent = ItemsIndexedItemContent(
                profiles, onNavigateToEdit, viewModel, onProfileSelected,
                stateHolder, isEditModeState, selectedProfileForPinState
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Keys come from profile.id, so items keep their identity when the list changes
                // order. Lazy grids require these keys to be unique.
                items(
                    count = profiles.size,
                    key = ItemsIndexedKey({ _, profile -> profile.id }, profiles),
                    contentType = ItemsIndexedContentType(profiles)
                ) { index -> itemContent.Item(this, index) }
                // The add tile is always the last cell, even when the list is empty, and a tap on
                // it calls onNavigateToSettings.
                item {
                    Column(
                        modifier = Modifier.clickable(onClick = onNavigateToSettings).padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .size(110.dp)
                                .background(blackElevated, RoundedCornerShape(16.dp))
                                .border(1.dp, blackBorder, RoundedCornerShape(16.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Add, contentDescription = null, tint = white, modifier = Modifier.size(40.dp))
                        }
                        Spacer(Modifier.height(8.dp))
                        Text("Adicionar Perfil", color = textSecondary, fontSize = 15.sp)
                    }
                }
            }
        }
    }

    // The dialog exists only while a profile is pending. close clears the pending profile and the
    // typed PIN and asks the view model to reset its selection state, all in one step.
    selectedProfileForPinState.value?.let { profile ->
        val close = { selectedProfileForPinState.value = null; pin = ""; viewModel.resetSelectionState() }
        AlertDialog(
            onDismissRequest = close,
            containerColor = blackSurface,
            title = { Text("Digite o PIN", color = white) },
            text = {
                Column {
                    Text("O perfil ${profile.name} é protegido por PIN.", color = textSecondary)
                    Spacer(Modifier.height(16.dp))
                    OutlinedTextField(
                        value = pin,
                        onValueChange = { if (it.length <= 4) pin = it },
                        label = { Text("PIN") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = white,
                            unfocusedTextColor = white,
                            focusedBorderColor = purple500,
                            unfocusedBorderColor = blackBorder
                        )
                    )
                    // Any error in the shared state is shown under the field while the dialog is
                    // open.
                    uiState.error?.let { Text(it, color = error, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp)) }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = pin.length == 4 && !uiState.isLoading,
                    onClick = {
                        viewModel.verifyPin(
                            profile = profile,
                            index = uiState.profiles.indexOf(profile),
                            pin = pin,
                            onLocked = { close(); viewModel.showPremiumDialog() },
                            onSuccess = { onProfileSelected(profile) }
                        )
                    }
                ) {
                    Text("Confirmar", color = purple400, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = close) { Text("Cancelar", color = white) }
            }
        )
    }

    // In security mode the dialog drops the sub-message and the plans button, leaving only Fechar.
    if (uiState.showPremiumDialog) {
        PremiumInfoDialog(
            type = PremiumDialogType.UPDATE,
            title = "Perfil bloqueado",
            message = "Este perfil excede o limite de perfis do seu plano.",
            subMessage = if (uiState.isSecurityMode) null else "Assine um plano para usar todos os seus perfis.",
            primaryButtonText = if (uiState.isSecurityMode) null else "Ver Planos",
            secondaryButtonText = "Fechar",
            onPrimaryClick = { viewModel.dismissPremiumDialog(); onNavigateToAccount() },
            onSecondaryClick = { viewModel.dismissPremiumDialog() }
        )
    }

    // Shown whenever isSwitching is set, regardless of whether the PIN or premium dialog is also
    // showing.
    if (uiState.isSwitching) {
        SwitchingProfileDialog()
    }
}
