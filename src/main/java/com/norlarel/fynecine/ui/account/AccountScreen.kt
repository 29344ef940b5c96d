/*
 * Shows the signed-in user's account card and a form for changing name, username, email and
 * password, driven by AccountViewModel's state flow. The form keeps its own text state, which
 * starts empty and is never filled from the loaded user. Save sends trimmed name, username and
 * email, along with the password as typed, to updateAccount. The view model's loading, error and
 * success values then drive the spinner, the messages and the button. Any edit calls clearStatus,
 * and a separate button leads to the devices screen.
 */
package com.norlarel.fynecine.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.ui.auth.AuthField
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.Success
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.blackElevated
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.purple400
import com.norlarel.fynecine.ui.theme.purple500
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

/**
 * TopAppBar is experimental in Material 3, which is why the opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToDevices: () -> Unit
) {
    // The screen recomposes each time the view model publishes a new state.
    val state by viewModel.state.collectAsState()
    // remember keeps the field text across recompositions, but not across configuration changes or
    // leaving the composition.
    var name by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Minha conta", color = white, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { backIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
            )
        },
        containerColor = black
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp)
        ) {
            // Copied to a local so it is read once and is smart-cast to non-null in the else
            // branch.
            val user = state.user
            if (user == null) {
                // With no user and no load running, this area stays empty while the form below is
                // still shown.
                if (state.isLoading) CircularProgressIndicator(color = purple500)
            } else {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = blackElevated)
                ) {
                    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(user.name, color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text("@${user.username}", color = textSecondary, fontSize = 14.sp)
                        Text(user.email, color = textSecondary, fontSize = 14.sp)
                        Spacer(Modifier.height(8.dp))
                        // A null plan type is shown as free.
                        Text("Plano: ${user.planType ?: "free"}", color = purple400, fontWeight = FontWeight.Bold)
                        user.planExpiresAt?.let {
                            // take(10) keeps the first ten characters, which is the date part if
                            // the value is an ISO-8601 timestamp. A shorter string is shown whole.
                            Text("Válido até ${it.take(10)}", color = textSecondary, fontSize = 14.sp)
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))
            Text("Editar dados", color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("Deixe em branco o que não quiser mudar.", color = textSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            // Editing again clears the message of the last save.
            AuthField(name, { name = it; viewModel.clearStatus() }, "Nome")
            AuthField(username, { username = it; viewModel.clearStatus() }, "Usuário")
            // The email keyboard is only an input hint, and no format check happens on this
            // screen.
            AuthField(email, { email = it; viewModel.clearStatus() }, "E-mail", keyboardType = KeyboardType.Email)
            AuthField(password, { password = it; viewModel.clearStatus() }, "Nova senha", isPassword = true)

            // Both messages come from the view model's state, and any edit clears them through
            // clearStatus.
            state.error?.let { Text(it, color = error, modifier = Modifier.padding(bottom = 12.dp)) }
            if (state.isSuccess) {
                Text("Dados atualizados.", color = Success, modifier = Modifier.padding(bottom = 12.dp))
            }

            // The password is not trimmed, so leading or trailing spaces stay part of it. Blank
            // fields are still sent, and the view model decides what a blank value means. While
            // loading, the button is disabled, which blocks a second save during the first.
            PrimaryButton(
                text = "Salvar",
                onClick = { viewModel.updateAccount(name.trim(), username.trim(), email.trim(), password) },
                loading = state.isLoading,
                enabled = !state.isLoading
            )

            Spacer(Modifier.height(16.dp))
            // Opens the devices screen without saving. Text typed into the fields is held only by
            // remember, so it is lost once this screen leaves the composition.
            OutlinedButton(onClick = onNavigateToDevices, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.Devices, contentDescription = null, tint = white)
                Spacer(Modifier.width(8.dp))
                Text("Dispositivos conectados", color = white)
            }
        }
    }
}
