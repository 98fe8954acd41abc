package com.drarerex.kiosk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import java.net.InetAddress
import java.time.Duration
import org.robolectric.Shadows.shadowOf

// Ayudas comunes de las pruebas.

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Procesa el hilo principal hasta que se cumple la condición (el trabajo IPP va en otro hilo). */
fun hasta(condicion: () -> Boolean) {
    val limite = System.currentTimeMillis() + 30_000
    while (true) {
        idle()
        if (condicion()) return
        check(System.currentTimeMillis() < limite) { "tiempo agotado" }
        Thread.sleep(50)
    }
}

/** Deja correr la animación del menú lateral: el reloj avanza y cada dibujo la mueve. */
fun animar(activity: Activity) = repeat(3) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
}

/** Las vistas de un tipo bajo root, en orden. */
inline fun <reified T : View> vistas(root: View): List<T> = todas(root).filterIsInstance<T>()

fun todas(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { todas(v.getChildAt(it)) } else emptyList()

/**
 * La red anuncia una impresora IPP y la resuelve, como haría NsdManager, a cada búsqueda abierta.
 * Con ocupada, la primera resolución se rechaza como hacen los Android antiguos si otra está en curso.
 */
fun encontrar(context: Context, nombre: String, ip: String, puerto: Int, ocupada: Boolean = false) {
    val nsd = shadowOf(context.getSystemService(Context.NSD_SERVICE) as NsdManager)
    val info = NsdServiceInfo().apply { serviceName = nombre; serviceType = "_ipp._tcp." }
    nsd.getDiscoveryListeners("_ipp._tcp.")!!.forEach { it.onServiceFound(info) }
    val rechazadas = if (!ocupada) emptyList() else nsd.getResolveListeners(info)!!.onEach {
        it.onResolveFailed(info, NsdManager.FAILURE_ALREADY_ACTIVE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    val resuelta = NsdServiceInfo().apply { serviceName = nombre; host = InetAddress.getByName(ip); port = puerto }
    (nsd.getResolveListeners(info)!! - rechazadas.toSet()).forEach { it.onServiceResolved(resuelta) }
    idle()
}

/** El operador elige en la lista la entrada que contiene el texto. */
fun elegir(lista: Spinner, texto: String) {
    lista.setSelection((0 until lista.adapter.count).first { texto in lista.adapter.getItem(it).toString() })
    idle()
}
