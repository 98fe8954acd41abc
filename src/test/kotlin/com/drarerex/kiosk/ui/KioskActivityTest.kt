/*
 * Launches KioskActivity under Robolectric and drives it through the KioskBridge that WebCabina
 * registers on its WebView. It checks the loaded URL, the PIN-guarded exit and photo printing to
 * the local test printer. abrir builds the activity with setup and returns it with its WebView.
 * The tests fetch the bridge from the WebView shadow by the PUENTE name and call it directly, as
 * the page would. salirConPin answers the exit dialog that pedirPin shows.
 */
package com.drarerex.kiosk.ui

import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.drarerex.kiosk.ImpresoraDePrueba
import com.drarerex.kiosk.R
import com.drarerex.kiosk.bridge.KioskBridge
import com.drarerex.kiosk.hasta
import com.drarerex.kiosk.idle
import com.drarerex.kiosk.printer.PrinterManager
import com.drarerex.kiosk.vistas
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pm = PrinterManager(app)

    private fun abrir(intent: Intent): Pair<KioskActivity, WebView> {
        val activity = Robolectric.buildActivity(KioskActivity::class.java, intent).setup().get()
        return activity to activity.findViewById(R.id.webView)!!
    }

    private fun salirConPin(pin: String) {
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        // single() expects the PIN field to be the only EditText in the dialog and fails if
        // another is added.
        vistas<EditText>(dialogo.window!!.decorView).single().setText(pin)
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    // J9: la cabina del evento a pantalla completa, con el puente; solo el PIN del operador la cierra.
    @Test
    fun abreLaCabinaYSoloSaleConElPin() {
        pm.securityPin = "2468"
        val (activity, web) = abrir(Intent(app, KioskActivity::class.java).putExtra(KioskActivity.EXTRA_URL, "https://cabina.example/e/9"))
        assertEquals("https://cabina.example/e/9", shadowOf(web).lastLoadedUrl)
        val puente = shadowOf(web).getJavascriptInterface(WebCabina.PUENTE) as KioskBridge

        // idle drains the main looper so the PIN dialog is the latest one before salirConPin reads
        // it.
        puente.exitKiosk()
        idle()
        // A wrong PIN only shows the toast; finish is not called, so the activity keeps running.
        salirConPin("0000")
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        puente.exitKiosk()
        idle()
        salirConPin("2468")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sinEventoAbreLaCabinaDelEstudioYAtrasPideElPin() {
        // There is no EXTRA_URL, so onCreate falls back to the studio cabin URL.
        val (activity, web) = abrir(Intent(app, KioskActivity::class.java).putExtra(KioskActivity.EXTRA_ESTUDIO, "cabina"))
        assertEquals(WebCabina.urlEstudio("cabina"), shadowOf(web).lastLoadedUrl)
        // With no web history, atras calls pedirPin. The test enters whatever PIN pm holds, so it
        // does not depend on a particular stored PIN.
        @Suppress("DEPRECATION") activity.onBackPressed()
        salirConPin(pm.securityPin)
        assertTrue(activity.isFinishing)
    }

    // J10: la cabina web imprime una foto por el puente; llega idéntica, con su orientación, y se avisa del resultado.
    @Test
    fun imprimeLaFotoDeLaCabina() = ImpresoraDePrueba().use { impresora ->
        pm.printerIp = "127.0.0.1"
        pm.printerPort = impresora.puerto
        val (_, web) = abrir(Intent(app, KioskActivity::class.java).putExtra(KioskActivity.EXTRA_URL, "https://cabina.example/e/10"))
        val puente = shadowOf(web).getJavascriptInterface(WebCabina.PUENTE) as KioskBridge
        // A fixed byte array, so the document the printer receives can be compared byte for byte.
        val foto = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte()) + ByteArray(5000) { (it * 7).toByte() }

        // One pass prints in portrait and one in landscape. documentos() is ordered by job id, so
        // last() is the job just sent.
        for ((apaisada, orientacion) in listOf(false to "portrait", true to "landscape")) {
            // Clearing toasts makes hasta wait for this pass's success toast, not the one from the
            // previous pass.
            ShadowToast.reset()
            // The photo travels as a base64 data URL with a 148 by 100 size. The boolean picks
            // landscape, and the call must return true.
            assertTrue(puente.printPhoto("data:image/jpeg;base64," + Base64.encodeToString(foto, Base64.DEFAULT), "postal", 148.0, 100.0, apaisada))
            hasta { ShadowToast.getTextOfLatestToast() == "¡Foto enviada a la impresora!" }
            val documento = impresora.documentos().last()
            assertArrayEquals(foto, documento.readBytes())
            // The printer's command writes the job attributes beside each document, so this shows
            // the requested orientation reached it.
            assertTrue(impresora.atributos(documento).contains("IPP_ORIENTATION_REQUESTED=$orientacion"))
        }
    }
}
