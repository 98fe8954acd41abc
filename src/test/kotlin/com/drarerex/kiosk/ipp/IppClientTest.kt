package com.drarerex.kiosk.ipp

import com.drarerex.kiosk.ImpresoraDePrueba
import java.io.Closeable
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IppClientTest {

    private val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte()) + ByteArray(3000) { it.toByte() }
    private val opciones = IppPrintOptions(media = "na_index-4x6_4x6in", jobName = "prueba")

    // J13: Print-Job por IPP sin cifrar; el documento llega tal cual.
    @Test
    fun imprimePorIpp() = ImpresoraDePrueba().use { impresora ->
        Reenvio(impresora.puerto).use { red ->
            val r = runBlocking { IppClient().printJob("127.0.0.1", red.puerto, jpegBytes = jpeg, options = opciones) }
            assertTrue(r.exceptionOrNull()?.message, r.isSuccess)
            assertArrayEquals(jpeg, impresora.documentos().single().readBytes())
            assertEquals(listOf('P'.code), red.primerosBytes)   // "POST" en claro
        }
    }

    // J13: con TLS forzado (perfil Epson) va por ipps desde el primer intento.
    @Test
    fun tlsForzadoVaPorIpps() = ImpresoraDePrueba().use { impresora ->
        Reenvio(impresora.puerto).use { red ->
            val r = runBlocking { IppClient().printJob("127.0.0.1", red.puerto, jpegBytes = jpeg, options = opciones, forceTls = true) }
            assertTrue(r.exceptionOrNull()?.message, r.isSuccess)
            assertArrayEquals(jpeg, impresora.documentos().single().readBytes())
            assertEquals(listOf(0x16), red.primerosBytes)   // handshake TLS
        }
    }

    // J13: si la impresora pide TLS con HTTP 426, se reintenta por ipps aunque el canal se forzara a claro.
    @Test
    fun reintentaPorTlsTras426() = ImpresoraDePrueba().use { impresora ->
        Reenvio(impresora.puerto, primeraRespuesta = "HTTP/1.1 426 Upgrade Required").use { red ->
            val r = runBlocking { IppClient().printJob("127.0.0.1", red.puerto, jpegBytes = jpeg, options = opciones, forceTls = false) }
            assertTrue(r.exceptionOrNull()?.message, r.isSuccess)
            assertEquals(listOf('P'.code, 0x16), red.primerosBytes)
            assertEquals(1, impresora.documentos().size)
        }
    }

    // J13: testConnection con Get-Printer-Attributes; sin nada escuchando, falla.
    @Test
    fun pruebaDeConexion() {
        ImpresoraDePrueba().use { impresora ->
            assertTrue(runBlocking { IppClient().testConnection("127.0.0.1", impresora.puerto) }.isSuccess)
        }
        val libre = ServerSocket(0).use { it.localPort }
        assertTrue(runBlocking { IppClient().testConnection("127.0.0.1", libre) }.isFailure)
    }

    /**
     * Red entre el cliente y la impresora: anota el primer byte de cada conexión y la reenvía;
     * con primeraRespuesta, la primera conexión recibe esa respuesta HTTP en lugar de la impresora.
     */
    private class Reenvio(destino: Int, primeraRespuesta: String? = null) : Closeable {
        private val servidor = ServerSocket(0)
        val puerto = servidor.localPort
        val primerosBytes = mutableListOf<Int>()

        init {
            thread(isDaemon = true) {
                var respuesta = primeraRespuesta
                while (!servidor.isClosed) {
                    val cliente = runCatching { servidor.accept() }.getOrNull() ?: break
                    val entrada = cliente.getInputStream()
                    val primero = entrada.read()
                    synchronized(primerosBytes) { primerosBytes += primero }
                    if (respuesta != null) {
                        // Lee la petición entera antes de responder, como un servidor HTTP.
                        val cabecera = StringBuilder().apply { while (!endsWith("\r\n\r\n")) append(entrada.read().toChar()) }
                        val largo = Regex("(?i)content-length: *(\\d+)").find(cabecera)!!.groupValues[1].toInt()
                        entrada.readNBytes(largo)
                        cliente.getOutputStream().write("$respuesta\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                        cliente.close()
                        respuesta = null
                        continue
                    }
                    val impresora = Socket("127.0.0.1", destino)
                    impresora.getOutputStream().write(primero)
                    thread(isDaemon = true) { runCatching { entrada.transferTo(impresora.getOutputStream()) }; impresora.shutdownOutput() }
                    thread(isDaemon = true) { runCatching { impresora.getInputStream().transferTo(cliente.getOutputStream()) }; cliente.close() }
                }
            }
        }

        override fun close() = servidor.close()
    }
}
