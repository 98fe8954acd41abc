/*
 * Builds and shows a printer-settings dialog that edits the IP, port, printer family and paper
 * format held by PrinterManager. mostrar inflates the binding and must run first, because familia,
 * rellenarPapeles and guardar all read the lateinit binding. The family spinner drives the paper
 * list: each family change reloads papeles from pm and rebuilds the paper spinner. While the
 * dialog is open, a PrinterDiscovery appends found printers to a third spinner, and picking one
 * fills the IP, a pending port and possibly the family. Values reach pm only through guardar, on
 * Save or before a test print.
 */
package com.drarerex.kiosk.ui

import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.DialogImpresoraBinding
import com.drarerex.kiosk.printer.DiscoveredPrinter
import com.drarerex.kiosk.printer.PaperFormat
import com.drarerex.kiosk.printer.PrinterDiscovery
import com.drarerex.kiosk.printer.PrinterManager
import com.drarerex.kiosk.printer.PrinterProfile
import kotlinx.coroutines.launch

/**
 * Diálogo para configurar la impresora: se escribe la IP o se detecta la
 * impresora en la red, y se eligen la familia y el tipo de papel.
 */
class ImpresoraDialog(
    private val activity: AppCompatActivity,
    private val pm: PrinterManager,
    private val onGuardado: () -> Unit
) {
    private lateinit var b: DialogImpresoraBinding
    /**
     * Printers found so far, unique by host, kept in the same order as the detection spinner rows
     * that follow the placeholder.
     */
    private val detectadas = mutableListOf<DiscoveredPrinter>()
    /**
     * Paper formats of the selected family; paper spinner position i is papeles[i].
     */
    private var papeles: List<PaperFormat> = emptyList()
    /**
     * Port of the last picked detected printer; while null, guardar leaves pm.printerPort as it
     * was.
     */
    private var puerto: Int? = null

    fun mostrar() {
        b = DialogImpresoraBinding.inflate(activity.layoutInflater)
        b.etIp.setText(pm.printerIp)

        // Familia + papel se eligen juntos: primero el modelo, después el papel.
        val familias = PrinterProfile.ALL_PROFILES
        b.spnFamilia.adapter = ArrayAdapter(
            activity, android.R.layout.simple_spinner_dropdown_item,
            familias.map { it.name }
        )
        // When the saved profileId matches no family, indexOfFirst gives -1 and the coercion below
        // selects the first family.
        val iFamilia = familias.indexOfFirst { it.id == pm.profileId }
        b.spnFamilia.setSelection(iFamilia.coerceAtLeast(0))
        rellenarPapeles(elegido = pm.paperId)

        // Passing pm.paperId keeps the saved paper if the newly chosen family offers it, otherwise
        // the family default is picked.
        b.spnFamilia.onItemSelectedListener = alElegir { rellenarPapeles(pm.paperId) }
        b.spnPapel.onItemSelectedListener = alElegir { i ->
            b.btnQuitarPapel.visibility = if (papeles.getOrNull(i)?.id?.startsWith("propio_") == true)
                android.view.View.VISIBLE else android.view.View.GONE
        }

        // Impresoras detectadas en la red local; al elegir una se rellenan
        // la IP, el puerto y, si se reconoce, la familia.
        val adDetectadas = ArrayAdapter(
            activity, android.R.layout.simple_spinner_dropdown_item,
            mutableListOf("Buscando en la red local…")
        )
        b.spnDetectadas.adapter = adDetectadas
        // The placeholder stays at position 0 and selects nothing, so picking any printer changes
        // the selection; position i is detectadas[i - 1].
        b.spnDetectadas.onItemSelectedListener = alElegir { i ->
            val p = detectadas.getOrNull(i - 1) ?: return@alElegir
            b.etIp.setText(p.host)
            // Saved with the IP in guardar, so Cancel leaves the printer unchanged.
            puerto = p.port
            // Casar por nombre contra las familias conocidas: "Selphy" → Canon,
            // "Epson" → Epson. Si no se reconoce, el operador elige a mano.
            val marca = when {
                "selphy" in p.name.lowercase() || "cp1" in p.name.lowercase() -> "canon_selphy"
                "epson" in p.name.lowercase() || "ecotank" in p.name.lowercase() -> "epson_inkjet"
                else -> null
            }
            // A null marca or an id absent from ALL_PROFILES yields -1, and the family selection
            // is left untouched.
            familias.indexOfFirst { it.id == marca }
                .takeIf { it >= 0 }?.let { b.spnFamilia.setSelection(it) }
        }
        val discovery = PrinterDiscovery(activity) { p ->
            if (detectadas.none { it.host == p.host }) {
                detectadas.add(p)
                // Appended after the placeholder in the order of detectadas, which the listener
                // above relies on.
                adDetectadas.add("${p.name} (${p.host})")
            }
        }
        // Discovery keeps running until the dialog is dismissed, when the dismiss listener stops
        // it.
        discovery.start()

        b.btnAgregarPapel.setOnClickListener { agregarPapel() }
        b.btnQuitarPapel.setOnClickListener {
            papeles.getOrNull(b.spnPapel.selectedItemPosition)?.let {
                pm.quitarPapel(it.id)
                // With no preferred id, the reloaded list falls back to the family default.
                rellenarPapeles(elegido = null)
            }
        }
        b.btnPrueba.setOnClickListener {
            // Saving first makes the test page use the values on screen; pressing Cancel
            // afterwards does not undo this save.
            guardar()
            b.tvEstado.text = "Enviando página de prueba…"
            // Disabled while printTestCard is awaited so test prints cannot overlap, then
            // re-enabled on success or failure.
            b.btnPrueba.isEnabled = false
            activity.lifecycleScope.launch {
                val r = pm.printTestCard()
                b.btnPrueba.isEnabled = true
                b.tvEstado.text = if (r.isSuccess) "Prueba enviada a la impresora."
                else "Falló la prueba: ${r.exceptionOrNull()?.message ?: "error desconocido"}"
            }
        }

        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.nav_impresora))
            .setView(b.root)
            .setPositiveButton(activity.getString(R.string.guardar)) { _, _ ->
                guardar(); onGuardado()
            }
            .setNegativeButton(activity.getString(R.string.btn_cancel), null)
            .setOnDismissListener { discovery.stop() }
            .show()
    }

    /**
     * Maps the family spinner position into ALL_PROFILES, which depends on the spinner adapter
     * being built from that same list in the same order; a position of -1 falls back to the first
     * profile.
     */
    private fun familia(): PrinterProfile {
        val familias = PrinterProfile.ALL_PROFILES
        return familias[b.spnFamilia.selectedItemPosition.coerceAtLeast(0)]
    }

    private fun rellenarPapeles(elegido: String?) {
        papeles = pm.papelesDe(familia())
        b.spnPapel.adapter = ArrayAdapter(
            activity, android.R.layout.simple_spinner_dropdown_item,
            papeles.map { it.name }
        )
        // Primero el papel guardado (si aplica a esta familia); si no, el
        // predeterminado de la familia.
        val i = papeles.indexOfFirst { it.id == elegido }
            .takeIf { it >= 0 } ?: papeles.indexOfFirst { it.isDefault }.coerceAtLeast(0)
        b.spnPapel.setSelection(i)
    }

    private fun guardar() {
        pm.printerIp = b.etIp.text.toString().trim()
        puerto?.let { pm.printerPort = it }
        pm.profileId = familia().id
        // With an empty papeles or no selection, pm.paperId keeps its previous value.
        papeles.getOrNull(b.spnPapel.selectedItemPosition)?.let { pm.paperId = it.id }
    }

    private fun agregarPapel() {
        val nombre = campo("Nombre (ej. Foto 13×18)", false)
        val ancho = campo("Ancho en mm", true)
        val alto = campo("Alto en mm", true)
        val contenedor = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(60, 20, 60, 0)
            addView(nombre); addView(ancho); addView(alto)
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.agregar_papel))
            .setView(contenedor)
            .setPositiveButton(activity.getString(R.string.guardar)) { _, _ ->
                val w = ancho.text.toString().toIntOrNull()
                val h = alto.text.toString().toIntOrNull()
                // Both sizes must parse as whole millimetres in 20..600, so 130 and 180 pass while
                // 700 fails; a failure only shows a toast, and the form closes without adding
                // anything.
                if (w == null || h == null || w !in 20..600 || h !in 20..600) {
                    Toast.makeText(activity, "Medidas entre 20 y 600 mm", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                val nuevo = pm.agregarPapel(nombre.text.toString(), w, h)
                // The paper list is rebuilt so the new format appears and is selected at once.
                rellenarPapeles(elegido = nuevo.id)
            }
            .setNegativeButton(activity.getString(R.string.btn_cancel), null)
            .show()
    }

    /**
     * Creates one bare input for the add-paper form, using the number input class for sizes and
     * the text class for the name.
     */
    private fun campo(pista: String, numerico: Boolean) = EditText(activity).apply {
        hint = pista
        inputType = if (numerico)
            android.text.InputType.TYPE_CLASS_NUMBER else android.text.InputType.TYPE_CLASS_TEXT
    }

    /**
     * Adapts a position callback into a spinner listener, ignoring the nothing-selected case.
     */
    private fun alElegir(f: (Int) -> Unit) = object : android.widget.AdapterView.OnItemSelectedListener {
        override fun onItemSelected(p: android.widget.AdapterView<*>?, v: android.view.View?, pos: Int, id: Long) = f(pos)
        override fun onNothingSelected(p: android.widget.AdapterView<*>?) {}
    }
}
