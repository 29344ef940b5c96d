/*
 * Reports whether traffic may be going through a VPN, judged from the active network's transports,
 * or through a proxy named in JVM properties.
 */
package com.norlarel.fynecine.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object SecurityUtils {

    fun isVpnActive(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        // Only the active default network is checked. A missing service, network or set of
        // capabilities counts as no VPN.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Only these two JVM properties are read, and blank values count as unset.
     */
    fun isProxyActive(): Boolean =
        !System.getProperty("http.proxyHost").isNullOrBlank() || !System.getProperty("https.proxyHost").isNullOrBlank()
}
