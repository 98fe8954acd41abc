/*
 * A network printer reported by service discovery, with its name, host address and port.
 */
package com.drarerex.kiosk.printer

data class DiscoveredPrinter(
    val name: String,
    val host: String,
    val port: Int
)
