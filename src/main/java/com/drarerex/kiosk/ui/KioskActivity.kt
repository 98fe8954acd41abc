package com.drarerex.kiosk.ui

import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.ActivityKioskBinding
import com.drarerex.kiosk.printer.PrinterManager

/**
 * Kiosco: la cabina web del evento a pantalla completa. Solo se sale con el PIN del operador.
 */
class KioskActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "EXTRA_URL"           // enlace de la cabina del evento
        const val EXTRA_ESTUDIO = "EXTRA_ESTUDIO"   // "cabina": la cabina del estudio, sin evento
    }

    private lateinit var binding: ActivityKioskBinding
    private lateinit var cabina: WebCabina
    private lateinit var printerManager: PrinterManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKioskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        printerManager = PrinterManager(this)
        cabina = WebCabina(this, printerManager)
        cabina.instalar(
            binding.webView,
            onSalir = { pedirPin() },
            onImpresora = { ImpresoraDialog(this, printerManager) {}.mostrar() },
            onCabina = { binding.webView.loadUrl(WebCabina.urlEstudio("cabina")) }
        )

        // Sin enlace de evento se abre la cabina del estudio.
        binding.webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: WebCabina.urlEstudio("cabina"))
    }

    /** Diálogo de salida: solo el PIN del operador cierra el kiosco. */
    private fun pedirPin() {
        val pin = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.dialog_exit_title)
            .setMessage(R.string.dialog_exit_msg)
            .setView(pin)
            .setPositiveButton(R.string.btn_accept) { _, _ ->
                if (pin.text.toString() == printerManager.securityPin) finish()
                else Toast.makeText(this, "PIN incorrecto", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Atrás recorre el historial de la web; al agotarlo pide el PIN en vez de salir.
        cabina.atras(binding.webView) { pedirPin() }
    }
}
