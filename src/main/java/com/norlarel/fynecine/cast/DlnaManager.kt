/*
 * Finds media renderers on the local network and sends them a video to play. startDiscovery runs
 * an SSDP search on an IO coroutine: it holds a Wi-Fi multicast lock, sends bursts of M-SEARCH
 * packets to the multicast group and to broadcast addresses, and reads both unicast replies and
 * multicast NOTIFY messages. Each LOCATION URL goes through resolveDevice, which fetches and
 * parses the description, filters it with isProbablyCastDevice and isSameDevice, and appends
 * accepted devices to discoveredDevices. DNS-SD browsing through NsdManager starts alongside the
 * SSDP search. stopDiscovery ends both, and castVideo posts SetAVTransportURI and then Play to a
 * device's control URL.
 */
package com.norlarel.fynecine.cast

import android.content.Context
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import java.io.StringReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser

/**
 * Each instance keeps its own device list, search job and NSD listeners, and each call to
 * startDiscovery discards the previous results.
 */
class DlnaManager(private val context: Context) {

    internal val TAG = "DlnaManager"
    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    /**
     * Shared by description fetches and SOAP actions. A renderer that does not connect or answer
     * within 15 seconds makes the call throw, and resolveDevice and castVideo catch and log that.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * fynecine.ssdp.address ("host:port") takes the place of the SSDP multicast group and the
     * broadcasts, e.g. to reach a renderer on this machine.
     */
    private val ssdpAddress: String? = System.getProperty("fynecine.ssdp.address")

    /**
     * Replaced with an empty list at each startDiscovery and only appended to afterwards, so
     * devices are never removed while a search runs.
     */
    private val _discoveredDevices = MutableStateFlow<List<DlnaDevice>>(emptyList())
    val discoveredDevices: StateFlow<List<DlnaDevice>> = _discoveredDevices.asStateFlow()

    /**
     * True from startDiscovery until stopDiscovery runs or the current search job ends.
     */
    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    /**
     * Holds the job of the newest search. That job's finally block compares itself with this field
     * to decide whether it may clear isSearching.
     */
    private var discoveryJob: Job? = null
    /**
     * Location URLs that were already fetched or are being fetched, so repeated replies and
     * NOTIFYs for one device cost a single request. It is synchronized because the reply reader
     * and the NOTIFY reader can add to it at the same time.
     */
    private val resolvedUrls = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Intermediate result of parseDeviceDescription. The name is never empty, and the other fields
     * are null when the description lacks them.
     */
    private data class ParsedDeviceDescription(
        val name: String,
        val controlUrl: String?,
        val serviceType: String?,
        val deviceType: String?,
        val manufacturer: String?
    )

    /**
     * Every listener handed to discoverServices, so stopDiscovery can stop each one.
     * startNsdDiscovery and stopDiscovery access it only under its own lock.
     */
    private val nsdDiscoveryListeners = mutableListOf<NsdManager.DiscoveryListener>()

    fun startDiscovery() {
        /**
         * Tears down any earlier search first, including its NSD listeners, so only one search job
         * and one set of listeners are tracked at a time.
         */
        stopDiscovery()
        /**
         * Results from an earlier search are dropped, so the list reflects only this run.
         */
        _discoveredDevices.value = emptyList()
        resolvedUrls.clear()
        _isSearching.value = true

        /**
         * The scope is not tied to any lifecycle. Only stopDiscovery or the end of the timed
         * bursts ends this job.
         */
        discoveryJob = CoroutineScope(Dispatchers.IO).launch {
            // 1. Acquire MulticastLock
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Android drops incoming Wi-Fi multicast packets unless an app holds a multicast lock.
            // With reference counting on, the one acquire here is matched by the one release in
            // finally.
            val multicastLock = try {
                wifiManager.createMulticastLock("fynecine_dlna_lock").apply {
                    setReferenceCounted(true)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to create multicast lock", e)
                null
            }
            
            try {
                multicastLock?.acquire()
                Log.d(TAG, "Multicast lock acquired")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to acquire multicast lock", e)
            }

            // 2. UPnP search
            val multicastGroup = InetAddress.getByName(ssdpAddress?.substringBefore(':') ?: "239.255.255.250")
            val ssdpPort = ssdpAddress?.substringAfter(':')?.toInt() ?: 1900
            // Read before the sockets exist, so the unicast socket can be routed over the network
            // the system reports as active.
            val activeNetwork = connectivityManager.activeNetwork
            // The interface and the target list are chosen once per search and stay fixed for all
            // bursts.
            val activeInterface = getActiveNetworkInterface()
            val discoveryTargets = buildDiscoveryTargets(activeInterface, multicastGroup)
            var ssdpSocket: DatagramSocket? = null
            var multicastSocket: MulticastSocket? = null

            try {
                // Created unbound so reuseAddress and broadcast can be set before binding.
                // bind(null) picks an ephemeral port, and that port is where devices send their
                // unicast replies to M-SEARCH.
                val socket = DatagramSocket(null)
                ssdpSocket = socket
                socket.apply {
                    reuseAddress = true
                    broadcast = true
                    // The 3-second receive timeout lets the reply loop wake up and check isActive
                    // even when no packet arrives.
                    soTimeout = 3000
                    bind(null)
                }

                if (activeNetwork != null) {
                    try {
                        // Routes the socket's traffic through the active network. If this fails,
                        // the socket uses the system's default routing.
                        activeNetwork.bindSocket(socket)
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to bind SSDP socket to active network", e)
                    }
                }

                if (activeInterface != null) {
                    try {
                        Log.d(TAG, "Using interface for SSDP: ${activeInterface.displayName}")
                        Log.d(TAG, "SSDP targets: ${discoveryTargets.joinToString()}")
                    } catch (_: Exception) {
                    }
                } else {
                    Log.w(TAG, "No specific network interface found, using default routing")
                }

                // Multicast socket that receives spontaneous NOTIFY messages
                multicastSocket = MulticastSocket(ssdpPort).apply {
                    reuseAddress = true
                    soTimeout = 3000
                    // Joining on the chosen interface limits group membership to that interface.
                    // When no interface was found, the join uses the system default. A failed join
                    // is only logged.
                    val multicastAddress = InetSocketAddress(multicastGroup, ssdpPort)
                    try {
                        if (activeInterface != null) {
                            networkInterface = activeInterface
                            joinGroup(multicastAddress, activeInterface)
                        } else {
                            joinGroup(multicastGroup)
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to join SSDP multicast group", e)
                    }
                }

                // Reads unicast replies to this app's M-SEARCH packets. resolveDevice runs inline,
                // so the next packet is read only after the description fetch finishes. A timeout
                // just loops again. Any other error, such as the socket being closed in finally,
                // ends the loop.
                val responseJob = launch {
                    val buffer = ByteArray(8192)
                    while (isActive) {
                        try {
                            val packet = DatagramPacket(buffer, buffer.size)
                            ssdpSocket!!.receive(packet)
                            val response = String(packet.data, 0, packet.length)
                            extractLocation(response)?.let { resolveDevice(it) }
                        } catch (_: java.net.SocketTimeoutException) {
                            continue
                        } catch (_: Exception) {
                            break
                        }
                    }
                }
                // Reads all multicast traffic on the SSDP port, which also carries other hosts'
                // M-SEARCH requests, so only messages containing NOTIFY are resolved. Every error
                // is swallowed, so this loop ends only through cancellation.
                val listenerJob = launch {
                    val buffer = ByteArray(8192)
                    while (isActive) {
                        try {
                            val packet = DatagramPacket(buffer, buffer.size)
                            multicastSocket!!.receive(packet)
                            val response = String(packet.data, 0, packet.length)
                            if (response.contains("NOTIFY")) {
                                extractLocation(response)?.let { resolveDevice(it) }
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                // Each burst sends every one of these search targets to every discovery target.
                val stList = listOf(
                    "upnp:rootdevice",
                    "urn:schemas-upnp-org:device:MediaRenderer:1",
                    "urn:schemas-upnp-org:device:MediaRenderer:2",
                    "urn:schemas-upnp-org:service:AVTransport:1",
                    "urn:schemas-upnp-org:service:AVTransport:2",
                    "urn:schemas-upnp-org:service:RenderingControl:1",
                    "urn:dial-multiscreen-org:service:dial:1",
                    "ssdp:all"
                )

                // Timing with three targets: one burst sends 8 × 3 = 24 packets with a 20 ms pause
                // after each, about 480 ms, plus the 1800 ms wait. Four bursts and the final 4000
                // ms wait therefore keep the search open for at least about 13 seconds.
                repeat(4) {
                    if (!isActive) return@repeat
                    
                    for (st in stList) {
                        // MX: 3 lets devices spread their replies over up to 3 seconds. The pauses
                        // between bursts and the final wait cover that window.
                        val searchMessage = "M-SEARCH * HTTP/1.1\r\n" +
                            "HOST: 239.255.255.250:1900\r\n" +
                            "MAN: \"ssdp:discover\"\r\n" +
                            "MX: 3\r\n" +
                            "ST: $st\r\n" +
                            "USER-AGENT: Android/DLNA-Manager-Fynecine\r\n\r\n"
                        val searchData = searchMessage.toByteArray()
                        for (address in discoveryTargets) {
                            try {
                                ssdpSocket?.send(
                                    DatagramPacket(
                                        searchData,
                                        searchData.size,
                                        address,
                                        ssdpPort
                                    )
                                )
                                // Spaces the packets out instead of sending a whole burst at once.
                                delay(20)
                            } catch (e: Exception) {
                                Log.e(TAG, "Error sending SSDP packet to $address", e)
                            }
                        }
                    }
                    delay(1800) // Wait before next burst
                }

                // Leaves time for replies to the last burst before the readers are cancelled. Each
                // reader stops once its current receive returns or times out.
                delay(4000) // Final wait
                responseJob.cancel()
                listenerJob.cancel()
            } catch (e: Exception) {
                Log.e(TAG, "SSDP discovery error", e)
            } finally {
                // Closing the unicast socket makes a receive blocked in the reply loop throw,
                // which ends that loop.
                ssdpSocket?.close()
                try {
                    if (activeInterface != null) {
                        multicastSocket?.leaveGroup(
                            InetSocketAddress(multicastGroup, ssdpPort),
                            activeInterface
                        )
                    } else {
                        multicastSocket?.leaveGroup(multicastGroup)
                    }
                } catch (_: Exception) {
                }
                multicastSocket?.close()
                
                // 3. Release MulticastLock
                try {
                    // Checking isHeld means release runs only for a lock this job actually
                    // acquired, for example not when acquire failed above.
                    if (multicastLock?.isHeld == true) multicastLock.release()
                } catch (e: Exception) {
                }

                // This runs on error and on cancellation too, so the flag never stays true after
                // the job ends; a job that a newer search replaced leaves the flag to that search.
                if (discoveryJob == coroutineContext[Job]) _isSearching.value = false
                Log.d(TAG, "SSDP discovery finished")
            }
        }
        
        // 4. MDNS Discovery (NSD)
        startNsdDiscovery()
    }
    
    /**
     * Preference order: an up, non-loopback interface whose name contains wlan or eth, then one
     * containing p2p, then any up, non-loopback interface. For [lo, rmnet0, wlan0] this returns
     * wlan0. If enumeration throws, the result is null and the search uses default routing.
     */
    private fun getActiveNetworkInterface(): java.net.NetworkInterface? {
        return try {
            val interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())
            interfaces.firstOrNull { networkInterface ->
                networkInterface.isUp &&
                    !networkInterface.isLoopback &&
                    (networkInterface.name.contains("wlan") || networkInterface.name.contains("eth"))
            } ?: interfaces.firstOrNull { networkInterface ->
                networkInterface.isUp &&
                    !networkInterface.isLoopback &&
                    networkInterface.name.contains("p2p")
            } ?: interfaces.firstOrNull { networkInterface ->
                networkInterface.isUp && !networkInterface.isLoopback
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun buildDiscoveryTargets(
        activeInterface: java.net.NetworkInterface?,
        multicastGroup: InetAddress
    ): List<InetAddress> {
        if (ssdpAddress != null) return listOf(multicastGroup)
        val targets = linkedSetOf<InetAddress>()
        targets += multicastGroup

        activeInterface?.interfaceAddresses
            ?.mapNotNull { it.broadcast }
            ?.forEach { targets += it }

        targets += InetAddress.getByName("255.255.255.255")
        return targets.toList()
    }

    private fun extractLocation(response: String): String? {
        return response.lines()
            .map { it.trim() }
            .firstOrNull { it.lowercase().startsWith("location:") }
            ?.substringAfter(":")
            ?.trim()
    }
    
    /**
     * Starts one DNS-SD browse per service type, each with its own listener, because NsdManager
     * allows a listener to serve only one active discovery. Found services are resolved and
     * logged.
     */
    private fun startNsdDiscovery() {
        val serviceTypes = listOf(
            "_dlna-mediaserver._tcp",
            "_dlna-mediarenderer._tcp",
            "_upnp._tcp",
            "_http._tcp"
        )
        
        for (type in serviceTypes) {
            val discoveryListener = object : NsdManager.DiscoveryListener {
                override fun onDiscoveryStarted(serviceType: String) {
                    Log.d(TAG, "NSD Discovery started: $serviceType")
                }
                override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                    nsdManager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                        override fun onResolveFailed(failedInfo: NsdServiceInfo, errorCode: Int) {}
                        override fun onServiceResolved(resolvedInfo: NsdServiceInfo) {
                            Log.d(
                                TAG,
                                "NSD service resolved: ${resolvedInfo.serviceName} at ${resolvedInfo.host}:${resolvedInfo.port}"
                            )
                        }
                    })
                }
                override fun onServiceLost(serviceInfo: NsdServiceInfo) {}
                override fun onDiscoveryStopped(serviceType: String) {}
                override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}
                override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
            }
            // The listener is recorded before discoverServices is called. If starting fails,
            // stopDiscovery still calls stopServiceDiscovery for it, and the resulting exception
            // is ignored.
            synchronized(nsdDiscoveryListeners) {
                nsdDiscoveryListeners.add(discoveryListener)
            }
            try {
                nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
            } catch (e: Exception) {
                Log.e(TAG, "Error starting NSD for $type", e)
            }
        }
    }

    /**
     * Clears isSearching at once. Because discoveryJob is set to null, the cancelled job's own
     * finally block leaves the flag alone while it closes the sockets and releases the lock. Each
     * NSD listener is then stopped, errors from stopServiceDiscovery are ignored, and the list is
     * emptied.
     */
    fun stopDiscovery() {
        discoveryJob?.cancel()
        discoveryJob = null
        _isSearching.value = false
        
        synchronized(nsdDiscoveryListeners) {
            nsdDiscoveryListeners.forEach { listener ->
                try {
                    nsdManager.stopServiceDiscovery(listener)
                } catch (_: Exception) {}
            }
            nsdDiscoveryListeners.clear()
        }
    }

    /**
     * Called from both reader loops, possibly at the same time. resolvedUrls.add returns false for
     * a URL that is already taken, so each location is fetched once. The URL is removed again
     * after an HTTP error, an unparsable or rejected description, or any exception, so a later
     * SSDP message can retry it. An accepted device keeps its URL in the set.
     */
    internal suspend fun resolveDevice(url: String) {
        if (!resolvedUrls.add(url)) return

        try {
            Log.d(TAG, "Resolving device at: $url")
            val request = Request.Builder().url(url).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    resolvedUrls.remove(url)
                    return
                }
                response.body?.string()?.let { xml ->
                    val device = parseDeviceDescription(xml, url)
                    if (device != null && isProbablyCastDevice(device)) {
                        val dlnaDevice = DlnaDevice(
                            name = device.name,
                            location = url,
                            controlUrl = device.controlUrl,
                            serviceType = device.serviceType,
                            deviceType = device.deviceType,
                            manufacturer = device.manufacturer
                        )
                        // A device already listed under the same location, or under the same name
                        // and control URL, is skipped, but its URL stays marked as resolved.
                        if (_discoveredDevices.value.none { isSameDevice(it, dlnaDevice) }) {
                            // update is atomic, so a device resolved at the same time is kept.
                            _discoveredDevices.update { it + dlnaDevice }
                            Log.d(
                                TAG,
                                "DLNA Device added: ${dlnaDevice.name} / ${dlnaDevice.deviceType} / ${dlnaDevice.serviceType}"
                            )
                        }
                    } else {
                        resolvedUrls.remove(url)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error resolving device $url", e)
            resolvedUrls.remove(url)
        }
    }

    /**
     * Walks the description once with a pull parser. The first manufacturer, friendlyName and
     * deviceType in document order are kept, so in a description with nested devices the outermost
     * device's values win. Returns null when friendlyName is missing or empty, or when parsing or
     * URL resolution throws.
     */
    private fun parseDeviceDescription(xml: String, location: String): ParsedDeviceDescription? {
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))

            var deviceName: String? = null
            var deviceType: String? = null
            var manufacturer: String? = null
            var preferredControlUrl: String? = null
            var fallbackControlUrl: String? = null
            var preferredServiceType: String? = null
            var fallbackServiceType: String? = null
            var inService = false
            var currentServiceType: String? = null
            var baseUrl: String? = null

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "manufacturer" -> if (manufacturer == null) manufacturer = parser.nextText()
                            "friendlyName" -> if (deviceName == null) deviceName = parser.nextText()
                            "deviceType" -> if (deviceType == null) deviceType = parser.nextText()
                            "service" -> {
                                inService = true
                                currentServiceType = null
                            }
                            "serviceType" -> if (inService) currentServiceType = parser.nextText()
                            "controlURL" -> if (inService) {
                                val controlUrl = parser.nextText()
                                when {
                                    // A controlURL counts only after its service's serviceType has
                                    // been read. Each AVTransport service overwrites the previous
                                    // one, so the last AVTransport in the document wins. The
                                    // fallback keeps only the first RenderingControl,
                                    // ConnectionManager or dial service.
                                    currentServiceType?.contains("AVTransport", true) == true -> {
                                        preferredControlUrl = controlUrl
                                        preferredServiceType = currentServiceType
                                    }
                                    fallbackControlUrl == null && (
                                        currentServiceType?.contains("RenderingControl", true) == true ||
                                            currentServiceType?.contains("ConnectionManager", true) == true ||
                                            currentServiceType?.contains("dial", true) == true
                                        ) -> {
                                        fallbackControlUrl = controlUrl
                                        fallbackServiceType = currentServiceType
                                    }
                                }
                            }
                            "URLBase" -> baseUrl = parser.nextText()
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        // Clearing the service state at each closing service tag means a
                        // controlURL is matched only with the serviceType of its own service.
                        if (parser.name == "service") {
                            inService = false
                            currentServiceType = null
                        }
                    }
                }
                eventType = parser.next()
            }

            if (deviceName.isNullOrEmpty()) {
                return null
            }

            val controlUrl = preferredControlUrl ?: fallbackControlUrl
            val serviceType = preferredServiceType ?: fallbackServiceType
            // URLBase takes precedence when it is present and non-empty. Otherwise the location
            // the description was fetched from serves as the base.
            val finalBase = if (!baseUrl.isNullOrEmpty()) baseUrl else location
            // Relative control URLs are resolved against URLBase or the description location
            val absoluteControlUrl = if (controlUrl != null) {
                // An invalid base makes the URI constructor throw, and the outer catch turns that
                // into a null result for the whole description.
                val baseUri = URI(finalBase)
                when {
                    controlUrl.startsWith("http") -> controlUrl
                    // A path starting with "/" keeps only the scheme, host and any port of the base.
                    controlUrl.startsWith("/") ->
                        "${baseUri.scheme}://${baseUri.rawAuthority}$controlUrl"
                    else -> {
                        val lastSlash = finalBase.lastIndexOf("/")
                        val base = if (lastSlash > 7) finalBase.substring(0, lastSlash + 1) else "$finalBase/"
                        when {
                            base.endsWith("/") && controlUrl.startsWith("/") ->
                                "$base${controlUrl.substring(1)}"
                            !base.endsWith("/") && !controlUrl.startsWith("/") ->
                                "$base/$controlUrl"
                            else ->
                                "$base$controlUrl"
                        }
                    }
                }
            } else {
                null
            }

            return ParsedDeviceDescription(
                name = deviceName,
                controlUrl = absoluteControlUrl,
                serviceType = serviceType,
                deviceType = deviceType,
                manufacturer = manufacturer
            )
        } catch (e: Exception) {
            Log.e(TAG, "XML parse error", e)
        }
        return null
    }

    /**
     * Two entries match when their locations are equal ignoring case, or when both their names and
     * their control URLs are. The nullable equals treats two nulls as equal, so devices with the
     * same name and no control URL count as one.
     */
    private fun isSameDevice(first: DlnaDevice, second: DlnaDevice): Boolean {
        return first.location.equals(second.location, ignoreCase = true) ||
            (
                first.name.equals(second.name, ignoreCase = true) &&
                    first.controlUrl.equals(second.controlUrl, ignoreCase = true)
                )
    }

    /**
     * Accepts a device if any single hint matches, all ignoring case: a MediaRenderer or tvdevice
     * type, an AVTransport or dial service, a manufacturer containing LG, Samsung or webOS, or a
     * name containing TV. These are substring checks, so "LG" matches anywhere in the manufacturer
     * text.
     */
    private fun isProbablyCastDevice(device: ParsedDeviceDescription): Boolean {
        val type = device.deviceType.orEmpty()
        val service = device.serviceType.orEmpty()
        val maker = device.manufacturer.orEmpty()
        val name = device.name

        return type.contains("MediaRenderer", true) ||
            type.contains("tvdevice", true) ||
            service.contains("AVTransport", true) ||
            service.contains("dial", true) ||
            maker.contains("LG", true) ||
            maker.contains("Samsung", true) ||
            maker.contains("webOS", true) ||
            name.contains("TV", true)
    }

    /**
     * Does nothing when the device has no control URL. It runs on its own IO scope, which
     * stopDiscovery does not cancel, and reports results only to the log.
     */
    fun castVideo(device: DlnaDevice, videoUrl: String, title: String) {
        val controlUrl = device.controlUrl ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val serviceType = "urn:schemas-upnp-org:service:AVTransport:1"

            // Sends one AVTransport SOAP action to the renderer's control URL
            fun sendAction(action: String, arguments: String): Boolean {
                // InstanceID 0 addresses the renderer's default transport instance. The arguments
                // are inserted verbatim, so callers must pass them already escaped.
                val envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                    "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                    "<s:Body><u:$action xmlns:u=\"$serviceType\">" +
                    "<InstanceID>0</InstanceID>$arguments</u:$action></s:Body></s:Envelope>"
                val request = Request.Builder()
                    .url(controlUrl)
                    .header("SOAPAction", "\"$serviceType#$action\"")
                    .post(envelope.toRequestBody("text/xml; charset=utf-8".toMediaType()))
                    .build()
                // A non-2xx status returns false. A network error throws out of sendAction and
                // reaches the catch below.
                return client.newCall(request).execute().use { response ->
                    Log.d(TAG, "$action response: ${response.code}")
                    response.isSuccessful
                }
            }

            try {
                // The DIDL-Lite document is escaped once more when it is placed in
                // CurrentURIMetaData. A "&" in the title therefore becomes "&amp;" inside the DIDL
                // and "&amp;amp;" in the envelope, so the renderer gets "&" back after both XML
                // layers are parsed.
                val metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
                    "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
                    "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
                    "<item id=\"0\" parentID=\"-1\" restricted=\"1\">" +
                    "<dc:title>${TextUtils.htmlEncode(title)}</dc:title>" +
                    "<upnp:class>object.item.videoItem</upnp:class>" +
                    "<res>${TextUtils.htmlEncode(videoUrl)}</res>" +
                    "</item></DIDL-Lite>"
                val uriSet = sendAction(
                    "SetAVTransportURI",
                    "<CurrentURI>${TextUtils.htmlEncode(videoUrl)}</CurrentURI>" +
                        "<CurrentURIMetaData>${TextUtils.htmlEncode(metadata)}</CurrentURIMetaData>"
                )
                // Play is sent only after the renderer accepts the new URI. Speed 1 requests
                // normal playback speed.
                if (uriSet) {
                    sendAction("Play", "<Speed>1</Speed>")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error casting to $controlUrl", e)
            }
        }
    }
}
