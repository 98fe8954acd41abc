/*
 * Exposes native actions to JavaScript in a WebView. printPhoto decodes a base64 JPEG, reads the
 * selected paper, profile and printer address from PrinterManager, and sends an IPP job on an IO
 * coroutine. The other methods only forward to constructor callbacks. Every callback, including
 * print status updates, is posted to the main looper.
 */
package com.drarerex.kiosk.bridge

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import com.drarerex.kiosk.ipp.IppClient
import com.drarerex.kiosk.ipp.IppPrintOptions
import com.drarerex.kiosk.printer.PrinterManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Puente entre el WebView de la cabina web y las capas nativas de Android (Kiosco).
 * La cabina web invoca:
 *   printPhoto(base64Jpeg, formato, widthMm, heightMm, landscape)
 *   isAvailable()
 *   exitKiosk()
 *   salir()
 *   impresora()
 *   abrirCabina()
 * Las acciones de interfaz se ejecutan en el hilo principal.
 */
class KioskBridge(
    private val printerManager: PrinterManager,
    private val scope: CoroutineScope,
    private val onExitRequested: () -> Unit,
    private val onPrintStatus: (Boolean, String?) -> Unit,
    private val onSalir: () -> Unit = {},
    private val onImpresora: () -> Unit = {},
    private val onAbrirCabina: () -> Unit = {}
) {
    // One IPP client is shared by all print calls made through this bridge.
    private val ippClient = IppClient()
    // JavaScript interface methods run off the main thread, so this handler moves every callback
    // onto the main looper.
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun isAvailable(): Boolean = true

    // Returns true at once. The real outcome arrives later through onPrintStatus: first a sending
    // message, then either success or the error text.
    @JavascriptInterface
    fun printPhoto(base64Jpeg: String, formato: String, widthMm: Double, heightMm: Double, landscape: Boolean): Boolean {
        Log.d("DrarerexBridge", "printPhoto invocado: formato=$formato, width=$widthMm, height=$heightMm, landscape=$landscape")
        mainHandler.post { onPrintStatus(true, "Enviando copia a la impresora...") }

        scope.launch(Dispatchers.IO) {
            try {
                // Strips a data URL prefix. substringAfter returns the whole string when the
                // marker is absent, so "data:image/jpeg;base64,AAAA" and plain "AAAA" decode the
                // same.
                val cleanBase64 = base64Jpeg.substringAfter("base64,")
                val jpegBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
                
                // Printer settings are read when the coroutine runs, not when JavaScript calls, so
                // a change made in between applies to this job.
                val currentPaper = printerManager.getSelectedPaper()
                val currentProfile = printerManager.getSelectedProfile()
                val currentIp = printerManager.printerIp
                val currentPort = printerManager.printerPort

                Log.d("DrarerexBridge", "Despachando a IPP: ip=$currentIp:$currentPort, media=${currentPaper.ippMediaKeyword}")

                val options = IppPrintOptions(
                    media = currentPaper.ippMediaKeyword,
                    landscape = landscape,
                    copies = 1,
                    jobName = "Drarerex Fotomaton $formato"
                )

                // A TLS profile passes true as the last argument, and any other profile passes
                // null rather than false.
                val res = ippClient.printJob(
                    currentIp,
                    currentPort,
                    currentProfile.endpoint,
                    jpegBytes,
                    options,
                    if (currentProfile.defaultTls) true else null
                )

                mainHandler.post {
                    if (res.isSuccess) {
                        Log.d("DrarerexBridge", "Trabajo IPP aceptado con éxito por la impresora")
                        onPrintStatus(true, "¡Foto enviada a la impresora!")
                    } else {
                        // A failed result whose exception has no message falls back to the generic
                        // "Error IPP" text.
                        val msg = res.exceptionOrNull()?.message ?: "Error IPP"
                        Log.e("DrarerexBridge", "Error IPP al imprimir foto: $msg")
                        onPrintStatus(false, msg)
                    }
                }
            } catch (e: Exception) {
                // Catches base64 decoding errors and anything else thrown in this block. The
                // reported message may be null.
                Log.e("DrarerexBridge", "Excepción al procesar foto para imprimir", e)
                mainHandler.post { onPrintStatus(false, e.message) }
            }
        }
        return true
    }

    // salir, impresora, abrirCabina and exitKiosk only post their callback. The three optional
    // ones do nothing unless the constructor supplied them.
    @JavascriptInterface
    fun salir() {
        mainHandler.post { onSalir() }
    }

    @JavascriptInterface
    fun impresora() {
        mainHandler.post { onImpresora() }
    }

    @JavascriptInterface
    fun abrirCabina() {
        mainHandler.post { onAbrirCabina() }
    }

    @JavascriptInterface
    fun exitKiosk() {
        mainHandler.post { onExitRequested() }
    }
}
