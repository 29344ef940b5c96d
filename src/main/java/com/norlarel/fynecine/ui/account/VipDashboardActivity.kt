/*
 * Hosts the VIP dashboard in its own activity and builds the account view model from the
 * application's repository and session manager. On first composition the dashboard loads the plan
 * list through the view model and lays the plans out in a horizontal row. The plans, the view
 * model, a shared processing flag, the context and a coroutine scope are all handed to
 * planItemContent.
 */
package com.norlarel.fynecine.ui.account

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.norlarel.fynecine.FynecineApplication
import com.norlarel.fynecine.data.model.Plan
import com.norlarel.fynecine.ui.theme.FynecineTheme
import com.norlarel.fynecine.ui.theme.black
import com.norlarel.fynecine.ui.theme.white

/**
 * The VIP dashboard that PlansScreen opens for movie and series plans: every plan, each with its
 * own PIX checkout.
 */
class VipDashboardActivity : ComponentActivity() {

    /**
     * The factory runs only when the view model is first created. viewModels keeps the instance in
     * the activity's store, so it survives rotation, while the plan list below is loaded again.
     */
    private val viewModel: AccountViewModel by viewModels {
        val app = application as FynecineApplication
        viewModelFactory { initializer { AccountViewModel(app.authRepository, app.sessionManager) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            FynecineTheme {
                // The back arrow calls finish, which closes this activity and returns to whatever
                // started it.
                VipDashboard(viewModel, onBack = ::finish)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VipDashboard(viewModel: AccountViewModel, onBack: () -> Unit) {
    var plans by remember { mutableStateOf<List<Plan>>(emptyList()) }
    // Kept as a MutableState object, not a delegated var, so one holder can be passed down and
    // read or written by every plan item; one flag covers all plans.
    val isProcessing = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Any exception during the load leaves the list empty and shows no error, so a failed load
        // looks the same as having no plans.
        plans = try { viewModel.getPlans() } catch (e: Exception) { emptyList() }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Painel VIP", color = white, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { backIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = black)
            )
        },
        containerColor = black
    ) { padding ->
        LazyRow(
            modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()),
            contentPadding = PaddingValues(24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            planItemContent(plans, viewModel, isProcessing, context, scope)
        }
    }
}
