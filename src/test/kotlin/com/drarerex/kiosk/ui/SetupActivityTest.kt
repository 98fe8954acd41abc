/*
 * Exercises SetupActivity, the launcher screen, under Robolectric. The tests cover loading saved
 * values, pasting and scanning the event link, opening the host page, choosing profile and paper,
 * discovering printers by DNS-SD, test prints to the local test printer or to a closed port,
 * starting the kiosk and side-menu navigation. Values are preset through pm before launch and read
 * back from pm after actions, so the tests depend on pm and the screen sharing stored settings.
 * lanzar keeps the activity controller, enlazar binds from the drawer root, and abrir joins the
 * two.
 */
package com.drarerex.kiosk.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.drarerex.kiosk.ImpresoraDePrueba
import com.drarerex.kiosk.animar
import com.drarerex.kiosk.elegir
import com.drarerex.kiosk.encontrar
import com.drarerex.kiosk.hasta
import com.drarerex.kiosk.idle
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.ActivitySetupBinding
import com.drarerex.kiosk.printer.PrinterManager
import com.drarerex.kiosk.printer.PrinterProfile
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pm = PrinterManager(app)

    /** Abre la pantalla de inicio como el lanzador. */
    private fun lanzar() = Robolectric.buildActivity(SetupActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()

    /**
     * Binding from the drawer view assumes the drawer is the layout root of the setup screen.
     */
    private fun enlazar(activity: SetupActivity) = ActivitySetupBinding.bind(activity.findViewById(R.id.drawer)!!)

    private fun abrir(): Pair<SetupActivity, ActivitySetupBinding> = lanzar().get().let { it to enlazar(it) }

    // J1: el lanzador abre la configuración con el enlace y la IP guardados.
    @Test
    fun abreDesdeElLanzadorConLoGuardado() {
        // Both values are set before launch, so the screen must load them when it is created.
        pm.eventUrl = "https://cabina.example/e/1"
        pm.printerIp = "10.0.0.7"
        val (_, b) = abrir()
        assertEquals("https://cabina.example/e/1", b.etEventUrl.text.toString())
        assertEquals("10.0.0.7", b.etPrinterIp.text.toString())
    }

    // J2: pegar (portapapeles vacío: aviso) y escanear el QR guardan el enlace.
    @Test
    fun pegaYEscaneaElEnlace() {
        val (activity, b) = abrir()
        // With an empty clipboard, paste only shows a toast and changes nothing.
        b.btnPasteUrl.performClick()
        assertEquals("El portapapeles está vacío", ShadowToast.getTextOfLatestToast())

        val portapapeles = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The spaces around the link check that it is trimmed before it is shown and saved.
        portapapeles.setPrimaryClip(ClipData.newPlainText("url", " https://cabina.example/pegado "))
        b.btnPasteUrl.performClick()
        assertEquals("https://cabina.example/pegado", b.etEventUrl.text.toString())
        assertEquals("https://cabina.example/pegado", pm.eventUrl)

        b.btnScanQr.performClick()
        // Robolectric records the scanner launch. receiveResult then returns a scan result to the
        // activity as if the scanner had finished.
        val escaner = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, escaner.intent.component!!.className)
        shadowOf(activity).receiveResult(escaner.intent, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, "https://cabina.example/qr"))
        assertEquals("https://cabina.example/qr", b.etEventUrl.text.toString())
        assertEquals("https://cabina.example/qr", pm.eventUrl)
    }

    // J3: Host Studio se abre en el navegador.
    @Test
    fun abreElHostStudio() {
        val (activity, b) = abrir()
        b.btnOpenHost.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://photobooth-host.example/host", intent.dataString)
    }

    // J4: el perfil decide la capacidad y los papeles (también los propios); todo queda guardado.
    @Test
    fun eligePerfilYPapel() {
        // A custom paper added before launch is why the expected paper count is the profile's
        // formats plus one.
        pm.agregarPapel("Tira", 50, 150)
        val (_, b) = abrir()
        b.spnProfiles.setSelection(1)
        idle()
        val epson = PrinterProfile.ALL_PROFILES[1]
        assertEquals(epson.brand.maxSummary, b.tvMaxCapacity.text.toString())
        assertEquals(epson.paperFormats.size + 1, b.spnPaperFormats.adapter.count)
        // Choosing the profile alone already stores a paper id, before any paper is picked.
        assertEquals("epson_10x15", pm.paperId)
        b.spnPaperFormats.setSelection(3)
        idle()
        // Index 3 of the paper list maps to epson_a4 in this profile's order.
        assertEquals("epson_a4", pm.paperId)

        // A second launch shows both selections restored from storage, not from the first
        // activity's state.
        val (_, otra) = abrir()
        assertEquals(1, otra.spnProfiles.selectedItemPosition)
        assertEquals(3, otra.spnPaperFormats.selectedItemPosition)
    }

    // J5: las impresoras halladas por DNS-SD se listan, aunque Android rechace una resolución
    // simultánea, sin pisar la IP guardada; elegir una pone su IP, su puerto y el perfil de su marca.
    @Test
    fun descubreImpresorasEnLaRed() {
        pm.printerIp = "10.1.1.1"
        val (activity, b) = abrir()
        encontrar(activity, "EPSON ET-8550", "192.168.1.60", 8631)
        // ocupada rejects the first resolution with FAILURE_ALREADY_ACTIVE. encontrar then
        // resolves only listeners registered after that rejection, so this printer appears only if
        // the activity starts a new resolution.
        encontrar(activity, "Impresora", "192.168.1.70", 631, ocupada = true)
        val lista = b.spnDetectedPrinters.adapter
        assertTrue((0 until lista.count).any { lista.getItem(it) == "Impresora (192.168.1.70)" })
        // The field already held the saved IP, so discovery must not overwrite it.
        assertEquals("10.1.1.1", b.etPrinterIp.text.toString())

        // Entries read as the service name followed by its IP in parentheses.
        elegir(b.spnDetectedPrinters, "EPSON ET-8550 (192.168.1.60)")
        assertEquals("192.168.1.60", b.etPrinterIp.text.toString())
        assertEquals("192.168.1.60", pm.printerIp)
        assertEquals(8631, pm.printerPort)
        // Choosing the printer also selects the profile matched from its name.
        assertEquals("epson_inkjet", PrinterProfile.ALL_PROFILES[b.spnProfiles.selectedItemPosition].id)
    }

    @Test
    fun llenaLaIpVacia() {
        val (activity, b) = abrir()
        // With no IP set beforehand, the first resolved printer fills the empty field.
        encontrar(activity, "Impresora", "192.168.1.70", 631)
        assertEquals("192.168.1.70", b.etPrinterIp.text.toString())
    }

    // J6: la prueba de impresión sin IP avisa; con la impresora, llega una tarjeta JPEG y el estado sale en verde.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imprimeLaTarjetaDePrueba() = ImpresoraDePrueba().use { impresora ->
        val (activity, b) = abrir()
        // With the IP cleared, the button only shows the toast and nothing is sent.
        b.etPrinterIp.setText("")
        b.btnTestPrint.performClick()
        assertEquals("Escribe o selecciona la IP de la impresora", ShadowToast.getTextOfLatestToast())

        pm.printerPort = impresora.puerto
        b.etPrinterIp.setText("127.0.0.1")
        b.btnTestPrint.performClick()
        // The print runs off the main thread; the button is re-enabled when it ends, so hasta
        // waits for that.
        hasta { b.btnTestPrint.isEnabled }
        assertEquals("¡Impresión enviada correctamente!", b.tvTestStatus.text.toString())
        assertEquals(activity.getColor(R.color.color_success), b.tvTestStatus.currentTextColor)
        val tarjeta = impresora.documentos().single().readBytes()
        // The second byte is checked the same way the file's own comment marks a JPEG. The size
        // check shows a full card image was sent.
        assertEquals(0xD8, tarjeta[1].toInt() and 0xFF)   // JPEG
        assertTrue(tarjeta.size > 10_000)
    }

    @Test
    fun fallaSinImpresoraEnRojo() {
        // A port that was free a moment ago, so nothing listens there and the print must fail.
        pm.printerPort = ServerSocket(0).use { it.localPort }
        val (activity, b) = abrir()
        b.etPrinterIp.setText("127.0.0.1")
        b.btnTestPrint.performClick()
        hasta { b.btnTestPrint.isEnabled }
        assertTrue(b.tvTestStatus.text.startsWith("Fallo al imprimir"))
        assertEquals(activity.getColor(R.color.color_danger), b.tvTestStatus.currentTextColor)
    }

    // J7: iniciar el kiosco exige enlace e IP, los guarda y abre la cabina del evento.
    @Test
    fun iniciaElKiosco() {
        val (activity, b) = abrir()
        // An empty link is checked first. The IP is only checked after a link is present.
        b.etEventUrl.setText("")
        b.btnStartKiosk.performClick()
        assertEquals("Debes ingresar o escanear el enlace de la cabina", ShadowToast.getTextOfLatestToast())
        b.etEventUrl.setText("https://cabina.example/e/2")
        b.etPrinterIp.setText("")
        b.btnStartKiosk.performClick()
        assertEquals("Debes configurar la IP de la impresora", ShadowToast.getTextOfLatestToast())
        // Neither failed check starts an activity, so validation runs before the kiosk is
        // launched.
        assertNull(shadowOf(activity).nextStartedActivity)

        b.etPrinterIp.setText("10.0.0.9")
        b.btnStartKiosk.performClick()
        // The kiosk intent carries the link in EXTRA_URL, and both the link and the IP are saved.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(KioskActivity::class.java.name, intent.component!!.className)
        assertEquals("https://cabina.example/e/2", intent.getStringExtra(KioskActivity.EXTRA_URL))
        assertEquals("https://cabina.example/e/2", pm.eventUrl)
        assertEquals("10.0.0.9", pm.printerIp)
    }

    // J8: el menú lateral abre el estudio, la cabina sin evento y el diálogo de impresora.
    @Test
    fun navegaDesdeElMenuLateral() {
        val pantalla = lanzar()
        val activity = pantalla.get()
        val b = enlazar(activity)
        // The toolbar's navigation icon has no id, so it is found by its content description.
        val icono = (0 until b.toolbar.childCount).map { b.toolbar.getChildAt(it) }
            .first { it.contentDescription == activity.getString(R.string.nav_abrir) }
        icono.performClick()
        // animar is needed because the drawer only reaches the open state as the clock advances
        // and frames are drawn.
        animar(activity)
        assertTrue(b.drawer.isDrawerOpen(Gravity.START))
        // Back with the drawer open closes it and leaves the activity running.
        activity.onBackPressed()
        animar(activity)
        assertFalse(b.drawer.isDrawerOpen(Gravity.START))
        assertFalse(activity.isFinishing)

        // Each studio menu item starts EstudioActivity with its mode in EXTRA_MODO.
        for ((item, modo) in listOf(R.id.nav_galeria to "galeria", R.id.nav_plantilla to "ajustes")) {
            b.nav.menu.performIdentifierAction(item, 0)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(EstudioActivity::class.java.name, intent.component!!.className)
            assertEquals(modo, intent.getStringExtra(EstudioActivity.EXTRA_MODO))
        }
        // The photobooth item opens KioskActivity with EXTRA_ESTUDIO set and no event link.
        b.nav.menu.performIdentifierAction(R.id.nav_photobooth, 0)
        val cabina = shadowOf(activity).nextStartedActivity
        assertEquals(KioskActivity::class.java.name, cabina.component!!.className)
        assertEquals("cabina", cabina.getStringExtra(KioskActivity.EXTRA_ESTUDIO))

        // Guardar en el diálogo de impresora recarga la pantalla con lo guardado.
        b.nav.menu.performIdentifierAction(R.id.nav_impresora, 0)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        dialogo.findViewById<EditText>(R.id.etIp)!!.setText("10.2.2.2")
        dialogo.findViewById<Spinner>(R.id.spnFamilia)!!.setSelection(2)
        idle()
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Saving recreates the screen, so the controller now holds a new activity.
        assertNotSame(activity, pantalla.get())
        val nueva = enlazar(pantalla.get())
        assertEquals("10.2.2.2", nueva.etPrinterIp.text.toString())
        // Family index 2 in the dialog shows up as profile index 2 and is stored as generic_ipp.
        assertEquals(2, nueva.spnProfiles.selectedItemPosition)
        assertEquals("generic_ipp", pm.profileId)
    }
}
