/*
 * Receives NSD resolution results for the DLNA manager. Failures are only logged under the
 * manager's TAG. A resolved service's host and port are probed at several description paths, with
 * one IO coroutine per path.
 */
package com.norlarel.fynecine.cast

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DlnaResolveListener(private val manager: DlnaManager) : NsdManager.ResolveListener {
    override fun onResolveFailed(si: NsdServiceInfo, errorCode: Int) {
        Log.e(manager.TAG, "NSD Resolve failed for ${si.serviceName}: $errorCode")
    }

    @Suppress("DEPRECATION")
    override fun onServiceResolved(si: NsdServiceInfo) {
        // A service that resolves without a host is dropped, so no probe starts.
        val host = si.host?.hostAddress ?: return
        val port = si.port
        
        // Probe for description
        val paths = listOf("/description.xml", "/xml/device_description.xml", "/device.xml", "/dd.xml")
        paths.forEach { path ->
            CoroutineScope(Dispatchers.IO).launch {
                fetchDescription(manager, host, port, path)
            }
        }
    }
}
