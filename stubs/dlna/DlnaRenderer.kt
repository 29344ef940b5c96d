// Stand-in for a DLNA media renderer (a TV on the local network): it answers SSDP M-SEARCH on a
// loopback UDP port, serves its UPnP device description with an AVTransport service, and takes the
// SOAP actions SetAVTransportURI and Play, keeping the URI it was sent.
package stubs.dlna

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.xml.parsers.DocumentBuilderFactory

class DlnaRenderer(val friendlyName: String = "TV da Sala") {
    private val loopback = InetAddress.getLoopbackAddress()
    private var http: HttpServer? = null
    private var ssdp: DatagramSocket? = null

    /** The URI of the last SetAVTransportURI (test hook). */
    @Volatile var currentUri: String? = null
        private set

    /** Whether Play came after the current URI was set (test hook). */
    @Volatile var playing = false
        private set

    val descriptionUrl: String get() = "http://${loopback.hostAddress}:${http!!.address.port}/description.xml"

    private val searchTargets = setOf(
        "ssdp:all",
        "upnp:rootdevice",
        "urn:schemas-upnp-org:device:MediaRenderer:1",
        "urn:schemas-upnp-org:service:AVTransport:1",
    )

    /** Starts HTTP on a free loopback port and SSDP on [ssdpPort], shared with other listeners of that port. */
    fun start(ssdpPort: Int): DlnaRenderer {
        http = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            // Only these two paths are served, so the SCPD and event URLs in the description get a
            // 404, while a real renderer serves both.
            createContext("/description.xml") { reply(it, 200, description()) }
            createContext("/upnp/control/AVTransport1") { control(it) }
            start()
        }
        val socket = DatagramSocket(null).apply {
            reuseAddress = true
            bind(InetSocketAddress(loopback, ssdpPort))
        }
        ssdp = socket
        Thread({
            val buffer = ByteArray(8192)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (_: Exception) {
                    break
                }
                val message = String(packet.data, 0, packet.length)
                val st = message.lines().firstOrNull { it.startsWith("ST:", true) }?.substringAfter(':')?.trim()
                // Replies at once with one answer that echoes the search target, even for
                // ssdp:all; a real UPnP device waits a random time up to MX and answers ssdp:all
                // once for each type it has.
                if (message.startsWith("M-SEARCH") && st in searchTargets) {
                    val answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n" +
                        "LOCATION: $descriptionUrl\r\nSERVER: stand-in UPnP/1.0\r\nST: $st\r\n" +
                        "USN: uuid:stand-in-renderer::$st\r\n\r\n").toByteArray()
                    socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
                }
            }
        }, "dlna-renderer-ssdp").apply { isDaemon = true }.start()
        return this
    }

    fun stop() {
        ssdp?.close()
        http?.stop(0)
    }

    private fun description() = """<?xml version="1.0" encoding="utf-8"?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
  <specVersion><major>1</major><minor>0</minor></specVersion>
  <device>
    <deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>
    <friendlyName>$friendlyName</friendlyName>
    <manufacturer>Stand-in</manufacturer>
    <UDN>uuid:stand-in-renderer</UDN>
    <serviceList>
      <service>
        <serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>
        <serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>
        <controlURL>/upnp/control/AVTransport1</controlURL>
        <eventSubURL>/upnp/event/AVTransport1</eventSubURL>
        <SCPDURL>/AVTransport1.xml</SCPDURL>
      </service>
    </serviceList>
  </device>
</root>"""

    private fun control(exchange: HttpExchange) {
        val action = exchange.requestHeaders.getFirst("SOAPAction")?.trim('"')?.substringAfter('#')
        val body = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.requestBody)
        } catch (_: Exception) {
            null
        }
        when {
            body == null -> fault(exchange, 402, "Invalid Args")
            action == "SetAVTransportURI" -> {
                currentUri = body.getElementsByTagName("CurrentURI").item(0)?.textContent
                playing = false
                ok(exchange, action)
            }
            action == "Play" && currentUri != null -> {
                playing = true
                ok(exchange, action)
            }
            action == "Play" -> fault(exchange, 701, "Transition not available")
            else -> fault(exchange, 401, "Invalid Action")
        }
    }

    private fun ok(exchange: HttpExchange, action: String) = reply(
        exchange, 200,
        envelope("<u:${action}Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"/>")
    )

    private fun fault(exchange: HttpExchange, code: Int, description: String) = reply(
        exchange, 500,
        envelope(
            "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>" +
                "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>$code</errorCode>" +
                "<errorDescription>$description</errorDescription></UPnPError></detail></s:Fault>"
        )
    )

    private fun envelope(content: String) = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
        "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>$content</s:Body></s:Envelope>"

    private fun reply(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/xml; charset=\"utf-8\"")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs the renderer on its own: the SSDP port as the argument (1900 unless given). */
fun main(args: Array<String>) {
    val renderer = DlnaRenderer().start(args.firstOrNull()?.toInt() ?: 1900)
    println("${renderer.friendlyName}: SSDP on 127.0.0.1:${args.firstOrNull() ?: 1900}, ${renderer.descriptionUrl}")
    Thread.currentThread().join()
}
