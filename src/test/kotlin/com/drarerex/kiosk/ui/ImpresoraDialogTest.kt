/*
 * Drives the printer dialog as the operator reaches it from the setup screen's side menu, under
 * Robolectric. It covers three things: custom paper size limits, a test print against the local
 * test printer, and choosing a printer found on the network. abrir opens the dialog and returns a
 * binding to its layout, and agregar works through the nested add-paper dialog. The tests read pm
 * after the dialog saves, so they rely on pm seeing what the dialog stored.
 */
package com.drarerex.kiosk.ui

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.drarerex.kiosk.ImpresoraDePrueba
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.DialogImpresoraBinding
import com.drarerex.kiosk.elegir
import com.drarerex.kiosk.encontrar
import com.drarerex.kiosk.hasta
import com.drarerex.kiosk.idle
import com.drarerex.kiosk.printer.PrinterManager
import com.drarerex.kiosk.vistas
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImpresoraDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pm = PrinterManager(app)
    private val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()

    /** Abre el diálogo desde el menú lateral de la configuración, como el operador. */
    private fun abrir(): DialogImpresoraBinding {
        // Opening goes through the menu item, not the dialog class, so the wiring from the setup
        // screen is tested too. idle lets the dialog appear before the latest dialog is read.
        activity.findViewById<NavigationView>(R.id.nav)!!.menu.performIdentifierAction(R.id.nav_impresora, 0)
        idle()
        val ip = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etIp)!!
        // The binding is rebuilt from the IP field's grandparent. This only works while etIp sits
        // exactly two levels below the layout root.
        return DialogImpresoraBinding.bind(ip.parent.parent as View)
    }

    private fun agregar(b: DialogImpresoraBinding, vararg campos: String) {
        b.btnAgregarPapel.performClick()
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        // zip pairs the dialog's EditTexts in view order with the given strings. campos must
        // therefore follow field order (name, then the two measurements), and any surplus on
        // either side is dropped.
        vistas<EditText>(dialogo.window!!.decorView).zip(campos).forEach { (campo, texto) -> campo.setText(texto) }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    // J12: un papel propio fuera de 20–600 mm se rechaza; uno válido se añade, se elige y se puede quitar.
    @Test
    fun agregaYQuitaUnPapelPropio() {
        val b = abrir()
        // The count is taken first so the checks hold however many built-in papers the family has.
        val papeles = b.spnPapel.adapter.count
        // 10 mm is below the 20 mm lower bound, so only the toast appears and the list keeps its
        // size.
        agregar(b, "Tira", "10", "150")
        assertEquals("Medidas entre 20 y 600 mm", ShadowToast.getTextOfLatestToast())
        assertEquals(papeles, b.spnPapel.adapter.count)

        agregar(b, "Tira", "50", "150")
        assertEquals(papeles + 1, b.spnPapel.adapter.count)
        // The new paper is appended at index papeles, the old count, and becomes the selection.
        assertEquals(papeles, b.spnPapel.selectedItemPosition)
        assertEquals(View.VISIBLE, b.btnQuitarPapel.visibility)

        b.btnQuitarPapel.performClick()
        idle()
        assertEquals(papeles, b.spnPapel.adapter.count)
        // Removing the selected custom paper moves the selection back to index 0.
        assertEquals(0, b.spnPapel.selectedItemPosition)   // el predeterminado de la familia
        assertEquals(View.GONE, b.btnQuitarPapel.visibility)
    }

    // J12: la prueba guarda IP, familia y papel y envía la tarjeta a la impresora.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pruebaDeImpresionGuardaYEnvia() = ImpresoraDePrueba().use { impresora ->
        pm.printerPort = impresora.puerto
        val b = abrir()
        b.etIp.setText("127.0.0.1")
        // Family index 2 and paper index 1 are what get saved as generic_ipp and generic_letter,
        // checked at the end.
        b.spnFamilia.setSelection(2)
        idle()
        b.spnPapel.setSelection(1)
        idle()
        b.btnPrueba.performClick()
        // The print runs off the main thread, so hasta keeps draining the main looper until the
        // button is re-enabled.
        hasta { b.btnPrueba.isEnabled }
        assertEquals("Prueba enviada a la impresora.", b.tvEstado.text.toString())
        assertEquals(1, impresora.documentos().size)
        assertEquals("127.0.0.1", pm.printerIp)
        assertEquals("generic_ipp", pm.profileId)
        assertEquals("generic_letter", pm.paperId)
    }

    // J5: en el diálogo, elegir la única impresora detectada pone su IP, su puerto y su familia.
    @Test
    fun eligeUnaImpresoraDetectada() {
        val b = abrir()
        // A non-default port is announced, so the later port check shows the value came from
        // discovery.
        encontrar(activity, "EPSON ET-8550", "192.168.1.60", 8631)
        elegir(b.spnDetectadas, "192.168.1.60")
        assertEquals("192.168.1.60", b.etIp.text.toString())
        // Picking the detected printer also switches the family to index 1, matched from its name.
        assertEquals(1, b.spnFamilia.selectedItemPosition)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The port is only checked after accepting, since it is stored on save.
        assertEquals(8631, pm.printerPort)
    }
}
