/*
 * Tests call run after an action that may start services. It drains every start request queued so
 * far, including those that services post while starting, and returns once none are left.
 * Controllers stay in running between calls, so a later start reaches the instance already
 * running. All of this state resets whenever run sees a different Application, which marks a new
 * test.
 */
package com.norlarel.fynecine

import android.app.Application
import android.app.Service
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.exoplayer.offline.DownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The host's part that Robolectric leaves out: it starts no service by itself. run() hands each
 * service start the app asked for to that service, as Android would: a declared service only, one
 * instance per service, created at its first start and destroyed once it stops itself. Its
 * network is validated too, as a device's online network is: media3's DownloadManager waits for that.
 */
object StartedServices {
    private var app: Application? = null
    /**
     * Keyed by the declared service class name, with one controller per running service.
     */
    private val running = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Grows by one with every start and is never reset, so no two starts share an id.
     */
    private var startId = 0

    fun run(app: Application) {
        if (app !== this.app) {
            // Robolectric makes a new Application for each test but keeps library statics; a new
            // process would have no DownloadManager kept for the download service yet.
            this.app = app
            // The previous test's controllers belong to an application that is gone.
            running.clear()
            DownloadService.clearDownloadManagerHelpers()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            // With no active network there is nothing to mark validated.
            connectivity.activeNetwork?.let { network ->
                val capabilities = NetworkCapabilities.Builder(connectivity.getNetworkCapabilities(network)!!)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build()
                shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
            }
        }
        while (true) {
            // Services that stopped themselves are destroyed and dropped first, so a later start
            // of the same service builds a fresh instance.
            running.values.removeAll { controller ->
                shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() }
            }
            // An empty queue ends the call. A start that a service posts during this loop is
            // picked up on the next round.
            val intent = shadowOf(app).nextStartedService ?: return
            // The intent must name its component. Its service info gives the class to build.
            val service = app.packageManager.getServiceInfo(intent.component!!, 0)
            // A controller is built and created only at a service's first start.
            val controller = running.getOrPut(service.name) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(service.name) as Class<Service>, intent).create()
            }
            // Each start delivers its own intent, as onStartCommand would receive it.
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }
}
