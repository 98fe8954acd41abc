package com.drarerex.kiosk.ui

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.drarerex.kiosk.bridge.KioskBridge
import com.drarerex.kiosk.printer.PrinterManager

/**
 * Cabina web: prepara el WebView de la cabina o del estudio y registra en él el puente
 * nativo (KioskBridge) con el que la página imprime y navega por la app.
 */
class WebCabina(
    private val activity: AppCompatActivity,
    private val printerManager: PrinterManager
) {

    companion object {
        /** Nombre del puente en la página: window.DrarerexKiosk. Es el contrato con la web. */
        const val PUENTE = "DrarerexKiosk"

        /** Página del estudio para un modo: "galeria", "ajustes" o "cabina". */
        fun urlEstudio(modo: String) = "https://photobooth-host.example/estudio?modo=$modo"
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun instalar(webView: WebView, onSalir: () -> Unit, onImpresora: () -> Unit, onCabina: () -> Unit) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Los enlaces de la página se abren dentro del mismo WebView, no en el navegador.
        webView.webViewClient = WebViewClient()
        val puente = KioskBridge(
            printerManager,
            activity.lifecycleScope,
            onExitRequested = onSalir,
            onPrintStatus = { _, mensaje ->
                Toast.makeText(activity, mensaje ?: "Error al imprimir", Toast.LENGTH_SHORT).show()
            },
            onSalir = onSalir,
            onImpresora = onImpresora,
            onAbrirCabina = onCabina
        )
        webView.addJavascriptInterface(puente, PUENTE)
    }

    /** Atrás recorre el historial de la web; al agotarlo llama a alFinal. */
    fun atras(webView: WebView, alFinal: () -> Unit) {
        if (webView.canGoBack()) webView.goBack() else alFinal()
    }
}
