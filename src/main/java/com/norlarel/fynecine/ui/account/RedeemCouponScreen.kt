/*
 * Lets the user type a coupon code and send it to the account view model for redemption. Only the
 * code is held by this screen. The error, the success flag and the loading flag come from the
 * shared account state. Typing clears that status, so an old result does not stay next to a new
 * code.
 */
package com.norlarel.fynecine.ui.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.ui.auth.AuthField
import com.norlarel.fynecine.ui.components.PrimaryButton
import com.norlarel.fynecine.ui.theme.Success
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.error
import com.norlarel.fynecine.ui.theme.textSecondary
import com.norlarel.fynecine.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RedeemCouponScreen(viewModel: AccountViewModel, onNavigateBack: () -> Unit) {
    val state by viewModel.state.collectAsState()
    // remember keeps the typed code across recomposition but not across activity recreation, so a
    // rotation empties the field.
    var code by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Resgatar cupom", color = white, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { backIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
            )
        },
        containerColor = black
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(24.dp)) {
            Text("Digite o código do seu cupom para ativar o plano.", color = textSecondary)
            Spacer(Modifier.height(16.dp))
            // Clearing the status on every keystroke hides the previous error or success as soon
            // as the code is edited.
            AuthField(code, { code = it; viewModel.clearStatus() }, "Código do cupom")

            state.error?.let { Text(it, color = error, modifier = Modifier.padding(bottom = 12.dp)) }
            // The success line depends on couponSuccess, not on successMessage alone; when no
            // message is set it falls back to a fixed text.
            if (state.couponSuccess) {
                Text(state.successMessage ?: "Cupom resgatado.", color = Success, modifier = Modifier.padding(bottom = 12.dp))
            }

            // The code is trimmed before it is sent. The enabled check uses isNotBlank, so a code
            // made only of spaces keeps the button off, and the button also stays off while a
            // request runs.
            PrimaryButton(
                text = "Resgatar",
                onClick = { viewModel.redeemCoupon(code.trim()) },
                loading = state.isLoading,
                // An empty code is never sent.
                enabled = code.isNotBlank() && !state.isLoading
            )
        }
    }
}
