/*
 * Drives sign-in and the password reset flow from one auth view model. The login form keeps its
 * own field text and sends it with this device's id, name and type. It navigates away once the
 * shared state reports success. A separate reset state moves a dialog through e-mail, code and new
 * password. The dialog is shown at every step except IDLE.
 */
package com.norlarel.fynecine.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.blackSurface
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import com.norlarel.fynecine.utils.DeviceUtils

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onContinueWithoutLogin: () -> Unit
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    // The reset flow has its own state stream, read apart from the login state; the dialog reads
    // only this one.
    val resetState by viewModel.resetState.collectAsState()
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Keyed on isSuccess, the effect reruns whenever the flag changes and calls back only when it
    // is true. If the state is already successful when the screen appears, navigation happens at
    // once.
    LaunchedEffect(state.isSuccess) {
        if (state.isSuccess) onLoginSuccess()
    }

    AuthPage {
        Spacer(Modifier.height(48.dp))
        Text("Bem-vindo de volta", color = white, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("Acesse sua conta para continuar", color = textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(32.dp))

        // The login text is trimmed only on submit; the password is passed exactly as typed, so
        // spaces in it count.
        AuthField(login, { login = it }, "E-mail ou usuário", keyboardType = KeyboardType.Email)
        AuthField(password, { password = it }, "Senha", isPassword = true)

        // This only asks the view model to start the reset; the dialog appears once
        // resetState.step leaves IDLE.
        TextButton(onClick = { viewModel.startResetFlow() }, modifier = Modifier.align(Alignment.End)) {
            Text("Esqueceu a senha?", color = purple400, fontSize = 13.sp)
        }

        state.error?.let {
            Text(it, color = error, textAlign = TextAlign.Center, modifier = Modifier.padding(bottom = 12.dp))
        }

        // The device id, name and type are read when the button is pressed. The button is off
        // while a request runs, so a second tap cannot start a parallel login.
        PrimaryButton(
            text = "Entrar",
            onClick = {
                viewModel.login(
                    login.trim(),
                    password,
                    DeviceUtils.getDeviceId(context),
                    DeviceUtils.getDeviceName(),
                    DeviceUtils.getDeviceType(context)
                )
            },
            loading = state.isLoading,
            enabled = !state.isLoading
        )

        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Não tem conta?", color = textSecondary, fontSize = 14.sp)
            TextButton(onClick = onNavigateToRegister) {
                Text("Criar conta", color = purple400, fontWeight = FontWeight.Bold)
            }
        }
        TextButton(onClick = onContinueWithoutLogin, content = ComposableSingletonsLoginScreen.continueWithoutLoginLabel)

        Spacer(Modifier.height(24.dp))
        LegalLinks(onNavigateToTerms, onNavigateToPrivacy)
    }

    if (resetState.step != ResetStep.IDLE) {
        ResetPasswordDialog(resetState, viewModel)
    }
}

/**
 * The three steps of the password reset (e-mail, code, new password), then the confirmation.
 */
@Composable
private fun ResetPasswordDialog(resetState: ResetUiState, viewModel: AuthViewModel) {
    // These values are remembered inside the dialog, so they last across steps while it is open.
    // They are dropped when the step returns to IDLE and the dialog leaves composition, so
    // reopening starts with empty fields.
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }

    // The else branch covers SUCCESS and any other non-IDLE step. The CODE message names
    // resetState.email, the address held in the reset state, not the local field.
    val (title, message) = when (resetState.step) {
        ResetStep.EMAIL -> "Recuperar senha" to "Informe o e-mail da sua conta para receber um código."
        ResetStep.CODE -> "Código de verificação" to "Digite o código enviado para ${resetState.email}."
        ResetStep.NEW_PASSWORD -> "Definir nova senha" to "Escolha uma nova senha para sua conta."
        else -> "Senha redefinida" to "Sua senha foi alterada. Entre com a nova senha."
    }

    // Tapping outside or pressing back clears the reset at any step, the same as Cancel.
    AlertDialog(
        onDismissRequest = { viewModel.clearReset() },
        containerColor = blackSurface,
        title = { Text(title, color = white) },
        text = {
            Column {
                Text(message, color = textSecondary, modifier = Modifier.padding(bottom = 16.dp))
                // Only the field for the current step is drawn; the others keep their remembered
                // text while hidden.
                when (resetState.step) {
                    ResetStep.EMAIL -> AuthField(email, { email = it }, "E-mail", keyboardType = KeyboardType.Email)
                    ResetStep.CODE -> AuthField(code, { code = it }, "Código", keyboardType = KeyboardType.Number)
                    ResetStep.NEW_PASSWORD -> AuthField(newPassword, { newPassword = it }, "Nova senha", isPassword = true)
                    else -> Unit
                }
                resetState.error?.let { Text(it, color = error, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !resetState.isLoading,
                onClick = {
                    when (resetState.step) {
                        // The e-mail and the code are trimmed, but the new password is sent
                        // exactly as typed. On SUCCESS the button only clears the flow.
                        ResetStep.EMAIL -> viewModel.forgotPassword(email.trim())
                        ResetStep.CODE -> viewModel.verifyResetCode(code.trim())
                        ResetStep.NEW_PASSWORD -> viewModel.resetPassword(newPassword)
                        else -> viewModel.clearReset()
                    }
                }
            ) {
                Text(
                    when (resetState.step) {
                        ResetStep.EMAIL -> "Enviar código"
                        ResetStep.CODE -> "Verificar"
                        ResetStep.NEW_PASSWORD -> "Redefinir"
                        else -> "OK"
                    },
                    color = purple400,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        dismissButton = {
            if (resetState.step != ResetStep.SUCCESS) {
                // There is no Cancel on the SUCCESS step, where OK already closes the dialog.
                TextButton(onClick = { viewModel.clearReset() }, content = ComposableSingletonsLoginScreen.cancelLabel)
            }
        }
    )
}
