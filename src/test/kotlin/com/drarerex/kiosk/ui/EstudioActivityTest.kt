package com.drarerex.kiosk.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.drarerex.kiosk.R
import com.drarerex.kiosk.animar
import com.drarerex.kiosk.databinding.ActivityEstudioBinding
import com.drarerex.kiosk.idle
import com.drarerex.kiosk.printer.PrinterManager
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

@RunWith(RobolectricTestRunner::class)
class EstudioActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pm = PrinterManager(app)

    // J11: la galería con el resumen de la impresora; menú lateral, impresora y Atrás por capas.
    @Test
    fun recorreElEstudio() {
        pm.printerIp = "10.0.0.5"
        val intent = Intent(app, EstudioActivity::class.java).putExtra(EstudioActivity.EXTRA_MODO, "galeria")
        val activity = Robolectric.buildActivity(EstudioActivity::class.java, intent).setup().get()
        val b = ActivityEstudioBinding.bind(activity.findViewById(R.id.drawer)!!)
        val web = shadowOf(b.webView)
        assertEquals(WebCabina.urlEstudio("galeria"), web.lastLoadedUrl)
        assertEquals(pm.resumen(), b.toolbar.subtitle)
        assertTrue(web.getJavascriptInterface(WebCabina.PUENTE) != null)

        b.nav.menu.performIdentifierAction(R.id.nav_plantilla, 0)
        assertEquals(WebCabina.urlEstudio("ajustes"), web.lastLoadedUrl)

        // La acción de impresora abre el diálogo; al guardar se repinta el resumen.
        b.toolbar.menu.performIdentifierAction(R.id.accion_impresora, 0)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        dialogo.findViewById<EditText>(R.id.etIp)!!.setText("10.0.0.6")
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(b.toolbar.subtitle.endsWith("10.0.0.6"))

        // Atrás: primero cierra el menú, luego recorre la web y al final cierra. Robolectric no
        // carga páginas, así que el historial de la web se anota a mano.
        web.pushEntryToHistory(WebCabina.urlEstudio("galeria"))
        web.pushEntryToHistory(WebCabina.urlEstudio("ajustes"))
        b.drawer.openDrawer(Gravity.START, false)
        @Suppress("DEPRECATION") activity.onBackPressed()
        animar(activity)
        assertFalse(b.drawer.isDrawerOpen(Gravity.START))
        assertEquals(0, web.goBackInvocations)
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
