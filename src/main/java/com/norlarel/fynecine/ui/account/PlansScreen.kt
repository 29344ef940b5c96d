/*
 * Shows a subscription plan chooser. PlansScreen reads the account state, fetches the plans once
 * from the view model, groups them by category and lays out each group as a horizontal row of
 * PlanCard items inside a vertical list. Tapping a card's button runs in the screen's coroutine
 * scope. Plans whose category mentions TV but no movie or series word request a PIX payment and
 * open its checkout URL; every other plan goes to the VIP dashboard. The isGeneratingPix flag
 * shows a dimmed overlay while that request runs, and the small private composables at the end
 * hold the fixed texts.
 */
package com.norlarel.fynecine.ui.account

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlarel.fynecine.data.model.Plan
import com.norlarel.fynecine.ui.payment.PixCheckoutActivity
import com.norlarel.fynecine.ui.theme.*
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlansScreen(viewModel: AccountViewModel, onBack: () -> Unit) {
    // collectAsState recomposes on every emission, so if security mode turns on later, the early
    // return below applies on the next recomposition.
    val state by viewModel.state.collectAsState()
    
    // Leave the screen right away in security mode
    if (state.isSecurityMode) {
        // Keyed on Unit, so onBack runs once while this branch stays in composition rather than on
        // every recomposition.
        LaunchedEffect(Unit) {
            onBack()
        }
        // Nothing below runs in this case, so no plan state is created and no fetch starts.
        return
    }
    
    // Starts empty and is replaced by the single fetch below; remember keeps it across
    // recompositions.
    var plans by remember { mutableStateOf<List<Plan>>(emptyList()) }
    // Starts true and is cleared in the finally block, so the spinner goes away after both success
    // and failure.
    var isLoading by remember { mutableStateOf(true) }
    // True only while a PIX request is pending; it drives the overlay drawn at the end of the
    // Scaffold content.
    var isGeneratingPix by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // This scope is cancelled when PlansScreen leaves composition, along with any payment request
    // launched from it.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the plans are fetched once when the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            // If this throws, plans stays empty and the list shows only the header and footer.
            plans = viewModel.getPlans()
        } catch (e: Exception) {
            // Keep the empty list on failure
        } finally {
            isLoading = false
        }
    }

    // Recomputed only when plans changes. The key is planCategory when it is non-null, otherwise
    // planType with its first character uppercased: a null category with planType "basic" gives
    // "Basic". groupBy keeps keys in first-seen order and plans in list order, so a "Basic"
    // category and an uncategorised "basic" type fall into one group.
    val groupedPlans = remember(plans) {
        plans.groupBy { it.planCategory ?: it.planType.replaceFirstChar { char -> char.uppercase() } }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { topBarTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        backIcon()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Black)
            )
        },
        containerColor = Black
    ) { padding ->
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Purple500)
            }
        } else {
            // Order of items: the header, one item per category, then the footer; each category
            // item holds its own LazyRow.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                item {
                    plansHeader()
                }

                // Each group becomes one item with a title and a horizontal row, placed by
                // position because no key is given.
                groupedPlans.forEach { (category, categoryPlans) ->
                    item {
                        Column(Modifier.fillMaxWidth()) {
                            Text(
                                text = category,
                                color = White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
                            )
                            
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = 24.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                // Each card gets width(300.dp) before PlanCard adds fillMaxWidth,
                                // so fillMaxWidth fills those 300dp and the row scrolls sideways.
                                items(categoryPlans) { plan ->
                                    PlanCard(plan = plan, modifier = Modifier.width(300.dp)) {
                                        // Each tap launches its own coroutine in the screen scope,
                                        // so the request keeps running through recompositions.
                                        scope.launch {
                                            // Identify the plan kind by its category
                                            val isTv = plan.planCategory?.contains("TV", ignoreCase = true) == true
                                            // Both checks are case-insensitive substring matches
                                            // on planCategory. "TV Premium" gives isTv true and
                                            // isMovieSeries false, which leads to PIX. "TV +
                                            // Filmes" sets both, which leads to the dashboard. A
                                            // null category makes both false, which also leads to
                                            // the dashboard.
                                            val isMovieSeries = plan.planCategory?.contains("MOVIE", ignoreCase = true) == true || 
                                                              plan.planCategory?.contains("SERIES", ignoreCase = true) == true ||
                                                              (plan.planCategory?.contains("FILMES", ignoreCase = true) == true)
                                            
                                            // TV-only plans generate the PIX here; the others open the VIP dashboard
                                            if (isTv && !isMovieSeries) {
                                                // Set before the request so the overlay covers the
                                                // screen while it is pending.
                                                isGeneratingPix = true
                                                try {
                                                    // The checkout page opens only if this call returns.
                                                    // Any exception skips it.
                                                    val pix = viewModel.createPixPayment(plan.id)
                                                    
                                                    // Open the checkout page of the generated PIX
                                                    PixCheckoutActivity.start(context, pix.checkoutUrl)
                                                } catch (e: Exception) {
                                                    // Ignore the failure; the overlay is hidden below
                                                } finally {
                                                    // The finally block clears the flag on success, on
                                                    // any exception and on cancellation, so the overlay
                                                    // cannot stay up.
                                                    isGeneratingPix = false
                                                }
                                            } else {
                                                // Movie and series plans open the VIP dashboard
                                                AppNavigation.openVIPDashboard(context)
                                            }
                                        }
                                    }
                                }
                            }
                            // Spacing below each category block, separating it from the next
                            // group's title.
                            Spacer(Modifier.height(24.dp))
                        }
                    }
                }

                item {
                    plansFooter()
                }
            }
        }
        
        // Loading overlay for Pix Generation
        if (isGeneratingPix) {
            // Drawn after the list in the same content lambda, so it paints over the cards. It
            // uses fillMaxSize without the Scaffold padding.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = Purple500)
                    Spacer(Modifier.height(16.dp))
                    Text("Gerando PIX...", color = White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

@Composable
fun PlanCard(
    plan: Plan, 
    modifier: Modifier = Modifier, 
    isProcessing: Boolean = false,
    onSubscribe: () -> Unit
) {
    // An exact, case-sensitive match: only the planType value "premium" turns on the premium
    // styling.
    val isPremium = plan.planType == "premium"
    // A null discount counts as 0, which hides both the discount badge and the struck-through
    // original price.
    val hasDiscount = (plan.discountPercentage ?: 0) > 0

    // The premium flag switches the container, border, divider, icon tint and button colours
    // between the two palettes.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isPremium) PurpleDim else BlackElevated
        ),
        border = BorderStroke(1.dp, if (isPremium) Purple400 else BlackBorder)
    ) {
        Column(Modifier.padding(24.dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the name column the width left over after the badges, so long
                // names wrap instead of pushing the badges out.
                Column(Modifier.weight(1f)) {
                    Text(plan.name, color = White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (isPremium) {
                        Text(
                            "Melhor custo-benefício", 
                            color = Purple400, 
                            fontSize = 12.sp, 
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (hasDiscount) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = Color(0xFFE50914)
                        ) {
                            // With discountPercentage 20 the badge reads "20% OFF".
                            Text(
                                "${plan.discountPercentage}% OFF",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                color = White,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                    if (isPremium) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = Purple400
                        ) {
                            bestValueBadge()
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // Price Area
            Column {
                // The old price appears only when originalPrice is present and the discount is
                // positive. Both prices are printed in their default string form with no currency
                // formatting applied here.
                if (plan.originalPrice != null && hasDiscount) {
                    Text(
                        "R$ ${plan.originalPrice}",
                        color = TextMuted,
                        fontSize = 14.sp,
                        style = TextStyle(textDecoration = TextDecoration.LineThrough)
                    )
                }
                
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "R$ ${plan.price}",
                        color = White,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // With durationDays 30 this reads " / 30 dias", placed next to the price and
                    // aligned to its baseline area by the Bottom alignment.
                    Text(
                        " / ${plan.durationDays} dias",
                        color = TextMuted,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(bottom = 6.dp, start = 4.dp)
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
            HorizontalDivider(color = if (isPremium) Purple400.copy(0.2f) else BlackBorder)
            Spacer(Modifier.height(24.dp))

            // Features List
            Column(
                modifier = Modifier
                    .height(180.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // The features sit in a fixed 180dp scrolling box, so cards with different feature
                // counts keep the same height in the row.
                plan.features.forEach { feature ->
                    Row(
                        modifier = Modifier.padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Included features get Purple400 on premium cards and Success on the
                        // others; excluded ones get half-transparent red, and their text is dimmed
                        // to 40% alpha below.
                        Icon(
                            imageVector = if (feature.included) Icons.Default.Check else Icons.Default.Close,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = if (feature.included) (if (isPremium) Purple400 else Success) else Color.Red.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(
                            text = feature.name,
                            color = if (feature.included) White else White.copy(alpha = 0.4f),
                            fontSize = 13.sp
                        )
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // The button is disabled only while isProcessing is true; the default is false, so it
            // stays clickable unless a caller passes true.
            Button(
                onClick = onSubscribe,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = !isProcessing,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isPremium) Purple500 else White,
                    contentColor = if (isPremium) White else Black
                ),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
            ) {
                subscribeLabel()
            }
        }
    }
}

@Composable
private fun topBarTitle() {
    Text("Planos", color = White, fontWeight = FontWeight.Bold)
}

@Composable
internal fun backIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = White)
}

@Composable
private fun plansHeader() {
    Column(Modifier.padding(24.dp)) {
        Text("Escolha seu plano", color = White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text("Assine e aproveite o catálogo completo.", color = TextSecondary, fontSize = 14.sp)
    }
}

@Composable
private fun plansFooter() {
    Text(
        "O pagamento é feito via PIX. O plano é ativado quando o pagamento é confirmado.",
        color = TextMuted,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
    )
}

@Composable
private fun bestValueBadge() {
    Text(
        "MELHOR VALOR",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Black
    )
}

@Composable
private fun subscribeLabel() {
    Text("Assinar", fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
