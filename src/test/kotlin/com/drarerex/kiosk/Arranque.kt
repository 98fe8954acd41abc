package com.drarerex.kiosk

import android.app.Activity
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Arranque de la app (fuera de las pruebas normales; el README da la orden): abre la actividad
 * lanzadora del manifiesto bajo Robolectric e imprime lo que muestra su pantalla.
 */
@RunWith(RobolectricTestRunner::class)
class Arranque {
    @Test
    fun arrancar() {
        val app = RuntimeEnvironment.getApplication()
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val clase = Class.forName(lanzador.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(clase, lanzador).setup().get()
        println("== ${lanzador.component!!.className}")
        // Cada texto visible; un campo vacío muestra su pista entre ‹ ›.
        for (v in vistas<TextView>(activity.window.decorView).filter { it.isShown }) {
            println(if (v.text.isNullOrEmpty()) "  ‹${v.hint ?: ""}›" else "  ${v.text}")
        }
    }
}
