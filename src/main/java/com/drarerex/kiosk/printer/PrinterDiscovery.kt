/*
 * Finds IPP printers on the local network with Android DNS-SD discovery and reports each one
 * through a callback. start() browses for IPP services, and each service found is resolved. A
 * successful resolve becomes a DiscoveredPrinter that is posted to the main thread. The listener
 * callbacks and start/stop share isDiscovering, which stops a second browse from starting and ends
 * resolve retries once discovery stops. Exceptions from the platform calls are swallowed, so a
 * failure shows up only as no printers being reported.
 */
package com.drarerex.kiosk.printer

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper

class PrinterDiscovery(
    context: Context,
    private val onPrinterFound: (DiscoveredPrinter) -> Unit
) {
    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from onDiscoveryStarted until discovery stops or fails, or until stop() is called.
     */
    private var isDiscovering = false

    private val discoveryListener = object : NsdManager.DiscoveryListener {
        override fun onDiscoveryStarted(regType: String) {
            isDiscovering = true
        }

        override fun onServiceFound(serviceInfo: NsdServiceInfo) {
            try {
                nsdManager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                        // Older platforms resolve one service at a time and reject the overlapping
                        // ones; those are resolved again shortly while discovery is running.
                        if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE && isDiscovering)
                            mainHandler.postDelayed({ onServiceFound(serviceInfo) }, 200)
                    }

                    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                        // A service that resolves without an address is dropped. The numeric
                        // address text is used as the host and as the fallback name.
                        val host = serviceInfo.host?.hostAddress ?: return
                        val printer = DiscoveredPrinter(
                            name = serviceInfo.serviceName ?: host,
                            host = host,
                            // Fall back to the standard IPP port when none is advertised
                            port = serviceInfo.port.takeIf { it > 0 } ?: 631
                        )
                        // Posting to the main looper makes onPrinterFound run on the UI thread
                        // whatever thread the resolve callback arrived on.
                        mainHandler.post { onPrinterFound(printer) }
                    }
                })
            } catch (e: Exception) {}
        }

        override fun onServiceLost(serviceInfo: NsdServiceInfo) {}
        override fun onDiscoveryStopped(serviceType: String) { isDiscovering = false }
        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) { isDiscovering = false }
        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) { isDiscovering = false }
    }

    fun start() {
        if (!isDiscovering) {
            try {
                nsdManager.discoverServices("_ipp._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener)
            } catch (e: Exception) {}
        }
    }

    fun stop() {
        if (isDiscovering) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener)
            } catch (e: Exception) {}
            // This is cleared at once rather than in onDiscoveryStopped, so resolves rejected with
            // FAILURE_ALREADY_ACTIVE from now on are not retried.
            isDiscovering = false
        }
    }
}
