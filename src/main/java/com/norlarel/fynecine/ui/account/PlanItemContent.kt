/*
 * Adds one card per plan to a lazy list, and all cards share one caller-owned processing flag.
 * Tapping a card runs the payment request in the caller's coroutine scope. On success it opens
 * checkout with the returned URL; on failure it shows a toast.
 */
package com.norlarel.fynecine.ui.account

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norlarel.fynecine.data.model.Plan
import com.norlarel.fynecine.ui.payment.PixCheckoutActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One card per plan; checking out creates a PIX payment and opens its checkout page.
internal fun LazyListScope.planItemContent(
    plans: List<Plan>,
    viewModel: AccountViewModel,
    isProcessing: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope
) {
    items(plans) { plan ->
        PlanCard(
            plan = plan,
            modifier = Modifier.width(300.dp),
            isProcessing = isProcessing.value,
            onSubscribe = remember(scope, viewModel, plan, context) {
                {
                    // The request runs in the passed scope, so its lifetime follows that scope
                    // rather than this list item.
                    scope.launch {
                        // Setting the flag before the request makes every card recompose with
                        // isProcessing true.
                        isProcessing.value = true
                        try {
                            val payment = viewModel.createPixPayment(plan.id)
                            PixCheckoutActivity.start(context, payment.checkoutUrl)
                        } catch (e: Exception) {
                            // When the exception has no message, the fixed Portuguese text is
                            // shown instead.
                            Toast.makeText(context, e.message ?: "Erro ao gerar pagamento PIX", Toast.LENGTH_LONG).show()
                        } finally {
                            // The finally block clears the flag after both success and failure, so
                            // the cards never stay busy.
                            isProcessing.value = false
                        }
                    }
                }
            }
        )
    }
}
