/*
 * Reads device facts from Android: the ANDROID_ID, a display name from Build, and a coarse type of
 * tv, tablet or mobile.
 */
package com.norlarel.fynecine.utils

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings

object DeviceUtils {

    /**
     * The ANDROID_ID stays the same for this app on this device until a factory reset.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // Avoids doubling the brand. Manufacturer Acme with model Acme X1 gives Acme X1, and with
        // model X1 it also gives Acme X1. An empty manufacturer matches any model, which then
        // comes back unchanged.
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }

    fun getDeviceType(context: Context): String {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return when {
            // TV is checked first, so a television stays tv whatever its screen width.
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
            // A smallest width of 600 dp is the tablet line. A missing UiModeManager skips
            // straight to this test.
            context.resources.configuration.smallestScreenWidthDp >= 600 -> "tablet"
            else -> "mobile"
        }
    }
}
