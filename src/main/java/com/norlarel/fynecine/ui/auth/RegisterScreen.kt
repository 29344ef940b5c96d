/*
 * Collects the new-account fields and checks locally only that the two passwords match. The rest
 * is sent with this device's id, name and type to the auth view model. Navigation happens when the
 * shared state turns successful. Errors come back through the same state and show above the
 * button.
 */
package com.norlarel.fynecine.ui.auth

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white
import com.norlarel.fynecine.utils.DeviceUtils

@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onNavigateToPrivacy: () -> Unit
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    var name by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    // Recomputed from the two fields on every recomposition, so it needs no state of its own.
    val passwordsMatch = password == confirmation

    // Reruns when isSuccess changes and navigates only when it is true, at once if it is already
    // true on entry.
    LaunchedEffect(state.isSuccess) {
        if (state.isSuccess) onRegisterSuccess()
    }

    AuthPage {
        Spacer(Modifier.height(32.dp))
        Text("Nova conta", color = white, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(24.dp))

        AuthField(name, { name = it }, "Nome")
        AuthField(username, { username = it }, "Usuário")
        AuthField(email, { email = it }, "E-mail", keyboardType = KeyboardType.Email)
        AuthField(password, { password = it }, "Senha", isPassword = true)
        AuthField(confirmation, { confirmation = it }, "Confirmar senha", isPassword = true)

        // The message waits until the confirmation holds text, but the button uses the plain
        // comparison. Password abc with an empty confirmation shows no message yet disables the
        // button. Both empty count as a match.
        if (!passwordsMatch && confirmation.isNotEmpty()) {
            Text("As senhas não coincidem", color = error, modifier = Modifier.padding(bottom = 12.dp))
        }
        state.error?.let {
            Text(it, color = error, textAlign = TextAlign.Center, modifier = Modifier.padding(bottom = 12.dp))
        }

        // The button needs matching passwords and no request in flight. Name, username and e-mail
        // are trimmed, and the password is sent as typed. The confirmation is only compared, never
        // sent.
        PrimaryButton(
            text = "Cadastrar",
            onClick = {
                viewModel.register(
                    name.trim(),
                    username.trim(),
                    email.trim(),
                    password,
                    DeviceUtils.getDeviceId(context),
                    DeviceUtils.getDeviceName(),
                    DeviceUtils.getDeviceType(context)
                )
            },
            loading = state.isLoading,
            enabled = passwordsMatch && !state.isLoading
        )

        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Já tem conta?", color = textSecondary, fontSize = 14.sp)
            TextButton(onClick = onNavigateToLogin) {
                Text("Entrar", color = purple400, fontWeight = FontWeight.Bold)
            }
        }
        LegalLinks(onNavigateToTerms, onNavigateToPrivacy)
    }
}
