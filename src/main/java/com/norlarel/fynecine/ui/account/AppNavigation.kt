/*
 * Opens the VIP dashboard activity, started from the given context.
 */
package com.norlarel.fynecine.ui.account

import android.content.Context
import android.content.Intent

object AppNavigation {
    fun openVIPDashboard(context: Context) {
        context.startActivity(Intent(context, VipDashboardActivity::class.java))
    }
}
