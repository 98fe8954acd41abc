package com.drarerex.kiosk

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * Impresora de pruebas: ippeveprinter de Debian (cups-ipp-utils) escuchando en 127.0.0.1, con el
 * bus D-Bus y el avahi-daemon propios que necesita para arrancar. Atiende IPP e IPPS en el mismo
 * puerto y deja cada documento recibido en su cola como <job-id>-<job-name>.jpg.
 */
class ImpresoraDePrueba : Closeable {
    private val dir = Files.createTempDirectory("impresora").toFile()
    private val cola = File(dir, "cola").apply { mkdirs() }
    private val procesos = mutableListOf<Process>()
    val puerto = ServerSocket(0).use { it.localPort }
    // La orden de impresión deja junto a cada documento los atributos del trabajo (IPP_…=valor).
    private val orden = File(dir, "orden").apply { writeText("#!/bin/sh\nenv > \"\$1.tmp\" && mv \"\$1.tmp\" \"\$1.env\"\n"); setExecutable(true) }

    init {
        val bus = "unix:path=$dir/bus"
        arrancar("dbus", bus, "dbus-daemon", "--config-file=/usr/share/dbus-1/session.conf", "--address=$bus", "--nofork")
        esperar { File(dir, "bus").exists() }
        val avahi = File(dir, "avahi.conf").apply {
            writeText("[server]\nuse-ipv6=no\nallow-interfaces=lo\n[publish]\npublish-workstation=no\n")
        }
        arrancar("avahi", bus, "avahi-daemon", "--no-drop-root", "--no-chroot", "--no-rlimits", "-f", "$avahi")
        esperar { File(dir, "avahi.log").readText().contains("startup complete") }
        val atributos = File(javaClass.getResource("/impresora/atributos.conf")!!.toURI())
        arrancar("ipp", bus, "ippeveprinter", "-p", "$puerto", "-n", "localhost", "-r", "off", "-d", "$cola",
            "-k", "-c", "$orden", "-K", File(dir, "claves").apply { mkdirs() }.path, "-a", "$atributos", "Drarerex")
        esperar { runCatching { Socket("127.0.0.1", puerto).close() }.isSuccess }
    }

    /** Documentos recibidos, en orden de llegada. */
    fun documentos(): List<File> =
        cola.listFiles { f -> f.name.endsWith(".jpg") }!!.sortedBy { it.name.substringBefore('-').toInt() }

    /** Los atributos del trabajo de un documento, como los recibió la impresora. */
    fun atributos(documento: File): List<String> = File("$documento.env").also { esperar(it::exists) }.readLines()

    private fun arrancar(nombre: String, bus: String, vararg comando: String) {
        procesos += ProcessBuilder(*comando).redirectErrorStream(true)
            .redirectOutput(File(dir, "$nombre.log"))
            .apply { environment()["DBUS_SYSTEM_BUS_ADDRESS"] = bus }
            .start()
    }

    private fun esperar(listo: () -> Boolean) {
        val limite = System.currentTimeMillis() + 20_000
        while (!runCatching(listo).getOrDefault(false)) {
            check(System.currentTimeMillis() < limite) { "la impresora de pruebas no arrancó: " +
                dir.listFiles { f -> f.name.endsWith(".log") }!!.joinToString { it.readText() } }
            Thread.sleep(100)
        }
    }

    override fun close() {
        procesos.reversed().forEach { it.destroy(); it.waitFor() }
        dir.deleteRecursively()
    }
}
