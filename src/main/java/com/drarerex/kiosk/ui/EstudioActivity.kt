/*
 * Hosts the studio web page in a WebView, wired through WebCabina, with a toolbar and navigation
 * drawer around it. Drawer entries switch between gallery and settings modes, open the printer
 * dialog or start KioskActivity on top of this screen. The toolbar subtitle shows the printer
 * summary and is refreshed whenever the printer dialog calls back. Back first closes an open
 * drawer, then lets WebCabina decide whether to go back in the page or finish.
 */
package com.drarerex.kiosk.ui

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.ActivityEstudioBinding
import com.drarerex.kiosk.printer.PrinterManager

/**
 * Estudio del photobooth: la web de galería/ajustes dentro de la tablet, con accesos
 * a la cabina sin evento y a la configuración de la impresora.
 */
class EstudioActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_MODO = "EXTRA_MODO"   // "galeria" | "ajustes"
    }

    private lateinit var binding: ActivityEstudioBinding
    private lateinit var cabina: WebCabina
    private lateinit var printerManager: PrinterManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEstudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // One PrinterManager instance is shared by WebCabina and every ImpresoraDialog, so it must
        // exist before instalar runs.
        printerManager = PrinterManager(this)
        cabina = WebCabina(this, printerManager)
        // The callbacks let the web page close this screen, open the printer dialog or start the
        // cabin.
        cabina.instalar(
            binding.webView,
            onSalir = { finish() },
            onImpresora = { abrirImpresora() },
            onCabina = { abrirCabinaSinEvento() }
        )

        binding.toolbar.setNavigationOnClickListener { binding.drawer.openDrawer(GravityCompat.START) }
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.accion_impresora) { abrirImpresora(); true } else false
        }
        // Returning false keeps NavigationView from marking the tapped item itself; ir sets the
        // marks instead.
        binding.nav.setNavigationItemSelectedListener { item ->
            binding.drawer.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                // Finishing returns to the activity below this one in the back stack.
                R.id.nav_cabina -> finish()
                R.id.nav_galeria -> ir("galeria")
                R.id.nav_plantilla -> ir("ajustes")
                R.id.nav_photobooth -> abrirCabinaSinEvento()
                R.id.nav_impresora -> abrirImpresora()
            }
            false
        }
        pintarResumen()

        // Without the extra the screen opens in gallery mode.
        ir(intent.getStringExtra(EXTRA_MODO) ?: "galeria")
    }

    /**
     * For example ir("ajustes") clears all three marks, checks nav_plantilla and loads the
     * settings URL; any other value checks nav_galeria but still passes the raw value to
     * urlEstudio.
     */
    private fun ir(modo: String) {
        val menu = binding.nav.menu
        // radio manual: solo el modo activo queda marcado
        listOf(R.id.nav_cabina, R.id.nav_galeria, R.id.nav_plantilla).forEach {
            menu.findItem(it).isChecked = false
        }
        // Made checkable before checking, since a check mark has no visible effect on a
        // non-checkable item.
        menu.findItem(if (modo == "ajustes") R.id.nav_plantilla else R.id.nav_galeria).apply {
            isCheckable = true; isChecked = true
        }
        binding.webView.loadUrl(WebCabina.urlEstudio(modo))
    }

    /** Abre la cabina (KioskActivity) sin evento activo. */
    private fun abrirCabinaSinEvento() {
        // This activity is not finished, so leaving the cabin comes back to the studio.
        startActivity(Intent(this, KioskActivity::class.java).putExtra("EXTRA_ESTUDIO", "cabina"))
    }

    private fun abrirImpresora() {
        // The callback refreshes the toolbar subtitle whenever the dialog invokes it.
        ImpresoraDialog(this, printerManager) { pintarResumen() }.mostrar()
    }

    private fun pintarResumen() {
        binding.toolbar.subtitle = printerManager.resumen()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        when {
            binding.drawer.isDrawerOpen(GravityCompat.START) -> binding.drawer.closeDrawer(GravityCompat.START)
            else -> cabina.atras(binding.webView) { finish() }
        }
    }
}
