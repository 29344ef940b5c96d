/*
 * Shows an editor for one existing profile and sends its changes and deletion to
 * ProfilesViewModel. The name, kids flag and new PIN live in local Compose state until Save is
 * pressed. Avatar choice, loading, error, success and profile-switching flags come from the view
 * model's state flow, and the screen redraws on each emission. A delete dialog, its own PIN entry
 * and a locked mode run alongside the form. ProfileFormFields draws the shared form body and
 * disables it when told to.
 */
package com.norlarel.fynecine.ui.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.norlarel.fynecine.data.model.Profile
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.components.SwitchingProfileDialog

/**
 * isLocked turns the screen read-only: the avatar can't be picked and Save is hidden, but the
 * delete icon stays available. onPickAvatar only opens the picker; the chosen image is read back
 * from uiState.selectedAvatar. onSuccess fires once the view model reports success.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    profile: Profile,
    viewModel: ProfilesViewModel,
    isLocked: Boolean = false,
    onPickAvatar: () -> Unit,
    onBack: () -> Unit,
    onSuccess: () -> Unit
) {
    // remember has no key, so these fields take the profile's values on first composition only; a
    // different profile passed later does not reseed them while the screen stays composed.
    var name by remember { mutableStateOf(profile.name) }
    // A null isKids is shown as an unchecked switch.
    var isKids by remember { mutableStateOf(profile.isKids ?: false) }
    // The current PIN is never loaded, so the field always starts empty.
    var pin by remember { mutableStateOf("") }
    // Each emission from the view model's state flow recomposes the screen.
    val uiState by viewModel.state.collectAsState()
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Kept apart from pin so that typing in the delete dialog never changes the PIN that Save
    // would send.
    var deletePin by remember { mutableStateOf("") }

    // Runs once when the screen enters composition. An avatar already held by the view model is
    // kept; otherwise the profile's own avatar is seeded, with avatarUrl used first and avatar as
    // the fallback.
    LaunchedEffect(Unit) {
        if (uiState.selectedAvatar == null) {
            viewModel.setTempAvatar(profile.avatarUrl ?: profile.avatar)
        }
    }

    // Keyed on isSuccess, so it runs again whenever that flag changes and calls onSuccess only
    // when the flag is true. If the flag is already true on entry, onSuccess fires right away.
    LaunchedEffect(uiState.isSuccess) {
        if (uiState.isSuccess) {
            onSuccess()
        }
    }

    // The top bar's delete icon opens this dialog. Dismissing it by tapping outside or pressing
    // Cancel also clears the typed PIN.
    if (showDeleteDialog) {
        // For a PIN-protected profile, Excluir stays disabled until exactly four characters are
        // typed. For other profiles the empty deletePin is sent as null.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false; deletePin = "" },
            title = { Text(if (profile.hasPin == true) "Confirmar PIN" else "Excluir Perfil", color = com.norlarel.fynecine.ui.theme.white) },
            text = {
                Column {
                    // hasPin is compared with true, so a null hasPin is treated as an unprotected
                    // profile and the plain confirmation text is shown.
                    Text(
                        if (profile.hasPin == true) "Este perfil está protegido. Insira o PIN de 4 dígitos para confirmar a exclusão."
                        else "Deseja realmente excluir este perfil? Esta ação não pode ser desfeita.",
                        color = com.norlarel.fynecine.ui.theme.textSecondary
                    )
                    // The PIN input appears only when hasPin is exactly true, which matches the
                    // rule that enables the confirm button.
                    if (profile.hasPin == true) {
                        Spacer(Modifier.height(16.dp))
                        // Input longer than four characters is dropped, not truncated. The field
                        // checks only the length; the numeric keyboard is the only thing pushing
                        // the user toward digits.
                        OutlinedTextField(
                            value = deletePin,
                            onValueChange = { if (it.length <= 4) deletePin = it },
                            label = { Text("PIN") },
                            modifier = Modifier.fillMaxWidth(),
                            visualTransformation = androidx.compose.ui.text.input.PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = com.norlarel.fynecine.ui.theme.white,
                                unfocusedTextColor = com.norlarel.fynecine.ui.theme.white,
                                focusedBorderColor = com.norlarel.fynecine.ui.theme.purple500,
                                unfocusedBorderColor = com.norlarel.fynecine.ui.theme.blackBorder
                            )
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.deleteProfile(profile.id, deletePin.takeIf { it.isNotBlank() }); showDeleteDialog = false },
                    enabled = if (profile.hasPin == true) deletePin.length == 4 else true
                ) {
                    Text("Excluir", color = com.norlarel.fynecine.ui.theme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false; deletePin = "" }) {
                    Text("Cancelar", color = com.norlarel.fynecine.ui.theme.white)
                }
            },
            containerColor = com.norlarel.fynecine.ui.theme.blackSurface
        )
    }

    // The Scaffold, the top bar and the content are all transparent, so the vertical gradient set
    // on the Scaffold's modifier shows through behind everything.
    Scaffold(
        modifier = Modifier.background(Brush.verticalGradient(listOf(Color(0xFF2D0066), com.norlarel.fynecine.ui.theme.black))),
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Calls onBack directly. Unsaved edits in local state are not sent to the
                        // view model.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Voltar", tint = com.norlarel.fynecine.ui.theme.white)
                    }
                },
                actions = {
                    if (profile.isMain != true) {
                        // isMain is compared with true, so a profile whose isMain is null still
                        // shows the delete action. The action stays available in locked mode.
                        IconButton(onClick = { showDeleteDialog = true }) {
                            Icon(Icons.Default.Delete, contentDescription = "Excluir", tint = com.norlarel.fynecine.ui.theme.error)
                        }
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
            // The banner only explains the locked state. The actual limits come from the isLocked
            // checks on the avatar box, the form fields and the Save button.
            if (isLocked) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp)
                        .background(com.norlarel.fynecine.ui.theme.purple500.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                        .border(1.dp, com.norlarel.fynecine.ui.theme.purple500.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(24.dp), tint = com.norlarel.fynecine.ui.theme.purple400)
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "Acesso Limitado",
                            color = com.norlarel.fynecine.ui.theme.white,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "Este perfil excedeu o limite do seu plano. Você pode apenas visualizar ou excluir.",
                            color = com.norlarel.fynecine.ui.theme.textSecondary,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }

            // Avatar Picker
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(com.norlarel.fynecine.ui.theme.blackElevated)
                    .border(2.dp, if (isLocked) Color.Gray else com.norlarel.fynecine.ui.theme.purple500, RoundedCornerShape(20.dp))
                    .clickable(enabled = !isLocked, onClick = onPickAvatar),
                contentAlignment = Alignment.Center
            ) {
                // A selected avatar in the view model wins. getDisplayAvatar is used only while
                // selectedAvatar is null, for example before the seeding effect has taken hold.
                AsyncImage(
                    model = uiState.selectedAvatar ?: profile.getDisplayAvatar(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The camera overlay appears only when the box is clickable. Together with
                // clickable(enabled = !isLocked), this keeps a locked avatar from looking
                // editable.
                if (!isLocked) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.3f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.AddAPhoto, contentDescription = null, modifier = Modifier.size(24.dp), tint = com.norlarel.fynecine.ui.theme.white)
                    }
                }
            }

            Spacer(Modifier.height(32.dp))

            // Each callback writes straight into this screen's state. With enabled = false, all
            // three inputs ignore the user but still show the current values.
            ProfileFormFields(name, { name = it }, isKids, { isKids = it }, pin, { pin = it }, "Novo Código PIN (opcional)", enabled = !isLocked)

            Spacer(Modifier.height(40.dp))

            // Any non-null error from the view model is shown above the Save button until the
            // state clears it.
            uiState.error?.let {
                Text(
                    text = it,
                    color = com.norlarel.fynecine.ui.theme.error,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
            }

            // Save does not exist in locked mode. It is enabled only when the name has a
            // non-whitespace character and no request is running, which stops repeated taps while
            // loading. The name is sent untrimmed.
            if (!isLocked) {
                PrimaryButton(
                    text = "Salvar Alterações",
                    onClick = {
                        viewModel.updateProfile(profile.id, name, isKids, pin.takeIf { it.isNotBlank() })
                    },
                    loading = uiState.isLoading,
                    enabled = name.isNotBlank() && !uiState.isLoading
                )
            }
        }
    }

    // Placed after the Scaffold so that the switching dialog is drawn over the whole screen
    // whenever the view model reports a profile switch.
    if (uiState.isSwitching) {
        SwitchingProfileDialog()
    }
}

/**
 * The name, kids and PIN fields of the create and edit profile forms; a locked profile's fields
 * are disabled.
 */
@Composable
internal fun ProfileFormFields(
    name: String,
    onName: (String) -> Unit,
    isKids: Boolean,
    onKids: (Boolean) -> Unit,
    pin: String,
    onPin: (String) -> Unit,
    pinLabel: String,
    enabled: Boolean = true
) {
    // One color set serves both text fields, and the disabled entries give locked fields a muted
    // look instead of the default disabled colors.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = com.norlarel.fynecine.ui.theme.white,
        unfocusedTextColor = com.norlarel.fynecine.ui.theme.white,
        disabledTextColor = com.norlarel.fynecine.ui.theme.textMuted,
        focusedBorderColor = com.norlarel.fynecine.ui.theme.purple500,
        unfocusedBorderColor = com.norlarel.fynecine.ui.theme.blackBorder,
        disabledBorderColor = com.norlarel.fynecine.ui.theme.blackBorder,
        focusedLabelColor = com.norlarel.fynecine.ui.theme.purple500,
        unfocusedLabelColor = com.norlarel.fynecine.ui.theme.textMuted,
        disabledLabelColor = com.norlarel.fynecine.ui.theme.textMuted
    )

    // The name has no length cap. Changes go straight to the caller, which owns the value.
    OutlinedTextField(
        value = name,
        onValueChange = onName,
        label = { Text("Nome") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        enabled = enabled,
        colors = fieldColors
    )

    Spacer(Modifier.height(16.dp))

    // SpaceBetween pushes the label column to the left edge and the switch to the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text("Perfil Infantil", color = com.norlarel.fynecine.ui.theme.white, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text("Apenas conteúdos para crianças", color = com.norlarel.fynecine.ui.theme.textMuted, fontSize = 12.sp)
        }
        // The disabled track colors are translucent versions of the enabled ones, so a locked
        // profile still shows whether it is a kids profile.
        Switch(
            checked = isKids,
            onCheckedChange = onKids,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = com.norlarel.fynecine.ui.theme.white,
                checkedTrackColor = com.norlarel.fynecine.ui.theme.purple500,
                uncheckedThumbColor = com.norlarel.fynecine.ui.theme.textMuted,
                uncheckedTrackColor = com.norlarel.fynecine.ui.theme.blackElevated,
                disabledCheckedTrackColor = com.norlarel.fynecine.ui.theme.purple500.copy(alpha = 0.3f),
                disabledUncheckedTrackColor = com.norlarel.fynecine.ui.theme.blackElevated.copy(alpha = 0.3f)
            )
        )
    }

    Spacer(Modifier.height(24.dp))

    // The PIN is optional and capped at 4 characters, using the same length-only rule as
    // the delete dialog. Left blank, the forms send null.
    OutlinedTextField(
        value = pin,
        onValueChange = { if (it.length <= 4) onPin(it) },
        label = { Text(pinLabel) },
        placeholder = { Text("****") },
        modifier = Modifier.fillMaxWidth(),
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        enabled = enabled,
        colors = fieldColors
    )
}
