package com.drarerex.kiosk.ui

import android.widget.EditText
import com.drarerex.kiosk.R
import com.drarerex.kiosk.printer.PrinterManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    // J1: el lanzador abre la configuración con el enlace y la IP guardados.
    @Test
    fun abreDesdeElLanzadorConLoGuardado() {
        PrinterManager(app).apply { eventUrl = "https://cabina.example/e/1"; printerIp = "10.0.0.7" }
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(SetupActivity::class.java, lanzador).setup().get()
        assertEquals("https://cabina.example/e/1", activity.findViewById<EditText>(R.id.etEventUrl)!!.text.toString())
        assertEquals("10.0.0.7", activity.findViewById<EditText>(R.id.etPrinterIp)!!.text.toString())
    }
}
