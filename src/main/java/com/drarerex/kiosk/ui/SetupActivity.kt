/*
 * Runs the kiosk's setup screen, where the operator sets the booth event link and the network
 * printer before starting the kiosk or opening the studio screens. The link comes from a QR scan,
 * the clipboard or typing. The printer IP comes from typing or from printers that PrinterDiscovery
 * reports while the screen is alive. Every choice is written at once to a single PrinterManager,
 * which also supplies the saved values used to prefill the fields. Profile and paper spinners are
 * linked: picking a profile rebuilds the paper list through updatePaperFormats, and picking a
 * detected printer may switch the profile by its name.
 */
package com.drarerex.kiosk.ui

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.drarerex.kiosk.R
import com.drarerex.kiosk.databinding.ActivitySetupBinding
import com.drarerex.kiosk.printer.DiscoveredPrinter
import com.drarerex.kiosk.printer.PrinterDiscovery
import com.drarerex.kiosk.printer.PrinterManager
import com.drarerex.kiosk.printer.PrinterProfile
import kotlinx.coroutines.launch
import android.content.Intent

/**
 * Holds no settings of its own; the fields and spinners mirror PrinterManager, and the start and
 * studio actions re-read the text fields rather than trusting earlier callbacks.
 */
class SetupActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySetupBinding
    private lateinit var printerManager: PrinterManager
    
    /**
     * Nullable so onDestroy can stop it even if setup did not reach the point where it is created.
     */
    private var printerDiscovery: PrinterDiscovery? = null
    /**
     * Holds detected printers in arrival order, one per host, matching the spinner rows after the
     * placeholder.
     */
    private val discoveredList = mutableListOf<DiscoveredPrinter>()
    private lateinit var detectedAdapter: ArrayAdapter<String>

    /**
     * A cancelled scan returns null contents, in which case the field and saved link stay
     * unchanged.
     */
    private val qrScannerLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            val scannedUrl = result.contents.trim()
            binding.etEventUrl.setText(scannedUrl)
            printerManager.eventUrl = scannedUrl
            Toast.makeText(this, "Enlace de cabina vinculado", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must exist before the setup calls below, since each one reads saved values from it to
        // prefill the screen.
        printerManager = PrinterManager(this)

        setupEventSection()
        setupPrinterSection()
        setupActions()
        setupMenu()
    }

    // Drawer lateral: abre galería/foto-booth/plantilla en el estudio; la impresora
    // se configura en un diálogo y al cerrarlo se recrea esta pantalla.
    private fun setupMenu() {
        binding.toolbar.setNavigationOnClickListener { binding.drawer.openDrawer(Gravity.START) }
        binding.nav.setCheckedItem(R.id.nav_cabina)
        binding.nav.setNavigationItemSelectedListener { item ->
            binding.drawer.closeDrawer(Gravity.START)
            when (item.itemId) {
                R.id.nav_galeria -> abrirEstudio("galeria")
                R.id.nav_photobooth -> abrirEstudio("cabina")
                R.id.nav_plantilla -> abrirEstudio("ajustes")
                R.id.nav_impresora -> ImpresoraDialog(this, printerManager) { recreate() }.mostrar()
            }
            // Returning true only for the cabina item keeps it shown as selected, because this
            // screen is the cabina entry; the other items open other screens or a dialog.
            item.itemId == R.id.nav_cabina
        }
    }

    // Abre el estudio en el modo pedido. Guarda la IP que ya está escrita en el campo;
    // con IP vacía abre igual, avisando salvo en el modo de ajustes.
    private fun abrirEstudio(modo: String) {
        val ip = binding.etPrinterIp.text.toString().trim()
        if (ip.isNotBlank()) printerManager.printerIp = ip
        else if (modo != "ajustes")
            Toast.makeText(this, getString(R.string.estudio_sin_impresora), Toast.LENGTH_LONG).show()
        // The cabina mode goes to KioskActivity with EXTRA_ESTUDIO, unlike the start button, which
        // passes EXTRA_URL.
        val destino = if (modo == "cabina")
            Intent(this, KioskActivity::class.java).putExtra("EXTRA_ESTUDIO", "cabina")
        else
            Intent(this, EstudioActivity::class.java).putExtra("EXTRA_MODO", modo)
        startActivity(destino)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A first back press closes an open drawer; only with the drawer closed does back leave
        // the screen.
        if (binding.drawer.isDrawerOpen(Gravity.START)) binding.drawer.closeDrawer(Gravity.START)
        else super.onBackPressed()
    }

    private fun setupEventSection() {
        // Prellenar con el URL guardado previamente
        binding.etEventUrl.setText(printerManager.eventUrl)

        // Button: Live QR Scanner
        binding.btnScanQr.setOnClickListener {
            val options = ScanOptions()
            options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            options.setPrompt("Enfoca el código QR de la cabina desde el Host Studio")
            options.setCameraId(0)
            options.setBeepEnabled(true)
            options.setBarcodeImageEnabled(false)
            options.setOrientationLocked(false)
            qrScannerLauncher.launch(options)
        }

        // Button: Paste from Clipboard
        binding.btnPasteUrl.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                // A clip with no text, such as an image, becomes an empty string, so nothing is
                // pasted and no message is shown.
                val pastedText = clip.getItemAt(0).text?.toString()?.trim() ?: ""
                if (pastedText.isNotBlank()) {
                    binding.etEventUrl.setText(pastedText)
                    printerManager.eventUrl = pastedText
                    Toast.makeText(this, "Enlace pegado", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "El portapapeles está vacío", Toast.LENGTH_SHORT).show()
            }
        }

        // Button: abre el Host Studio en el navegador
        binding.btnOpenHost.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://photobooth-host.example/host"))
            startActivity(browserIntent)
        }
    }

    private fun setupPrinterSection() {
        // Prellenar campos guardados
        binding.etPrinterIp.setText(printerManager.printerIp)

        // Llenar Spinners de Perfiles
        val profileNames = PrinterProfile.ALL_PROFILES.map { it.name }
        val profileAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, profileNames)
        binding.spnProfiles.adapter = profileAdapter

        // Seleccionar previo
        val savedProfileIndex = PrinterProfile.ALL_PROFILES.indexOfFirst { it.id == printerManager.profileId }.coerceAtLeast(0)
        binding.spnProfiles.setSelection(savedProfileIndex)

        // The profile listener is attached only below, so this call fills the paper spinner for
        // the saved profile directly.
        updatePaperFormats(savedProfileIndex)

        binding.spnProfiles.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updatePaperFormats(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.spnPaperFormats.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val profile = printerManager.getSelectedProfile()
                val papeles = printerManager.papelesDe(profile)
                // Guards against a position past the current paper list, as the profile and the
                // adapter are resolved separately here.
                if (position < papeles.size) {
                    printerManager.paperId = papeles[position].id
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Configurar Adapter dinámico de impresoras detectadas
        detectedAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, mutableListOf("Buscando en la red local..."))
        // Built over a mutable list because detectedAdapter.add appends a row for each newly found
        // printer.
        binding.spnDetectedPrinters.adapter = detectedAdapter
        
        binding.spnDetectedPrinters.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The "Buscando..." placeholder stays at position 0 and maps to no printer, so
                // picking any printer changes the selection; position n is discoveredList[n - 1].
                if (position in 1..discoveredList.size) {
                    val selectedPrinter = discoveredList[position - 1]
                    binding.etPrinterIp.setText(selectedPrinter.host)
                    printerManager.printerIp = selectedPrinter.host
                    printerManager.printerPort = selectedPrinter.port
                    
                    // Lógica Heurística: Inferir marca por el nombre detectado y preseleccionar el perfil correcto
                    val nameLower = selectedPrinter.name.lowercase()
                    // Matching is by substring on the lowercased name and the Selphy test runs
                    // first; for example a name like "Canon SELPHY CP1500" gives canon_selphy, and
                    // a name with neither pattern leaves the profile as it is.
                    val matchBrandId = when {
                        nameLower.contains("selphy") || nameLower.contains("cp1") -> "canon_selphy"
                        nameLower.contains("epson") || nameLower.contains("ecotank") -> "epson_inkjet"
                        else -> null
                    }
                    if (matchBrandId != null) {
                        val targetProfileIndex = PrinterProfile.ALL_PROFILES.indexOfFirst { it.id == matchBrandId }
                        // The profile is switched only when that id exists and differs from the
                        // current one, so the saved paper choice is kept when the profile already
                        // matches.
                        if (targetProfileIndex >= 0 && targetProfileIndex != binding.spnProfiles.selectedItemPosition) {
                            binding.spnProfiles.setSelection(targetProfileIndex)
                            updatePaperFormats(targetProfileIndex)
                        }
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Iniciar la búsqueda de impresoras en la red local
        printerDiscovery = PrinterDiscovery(this) { printer ->
            if (!discoveredList.any { it.host == printer.host }) {
                // Printers are deduplicated by host alone, so a second report from the same host
                // with another port or name is ignored.
                discoveredList.add(printer)
                // Appended after the placeholder, so the selected position keeps its printer.
                detectedAdapter.add("${printer.name} (${printer.host})")
                
                // Only the first printer found while the IP field is empty fills it, so a typed or
                // saved IP is never overwritten by discovery.
                if (binding.etPrinterIp.text.isNullOrBlank()) {
                    binding.etPrinterIp.setText(printer.host)
                    printerManager.printerIp = printer.host
                    printerManager.printerPort = printer.port
                }
            }
        }
        // Discovery keeps running while the screen is alive and is stopped in onDestroy.
        printerDiscovery?.start()

        // Pruebas física de impresión (Multi-Paper Test Print)
        binding.btnTestPrint.setOnClickListener {
            val ip = binding.etPrinterIp.text.toString().trim()
            if (ip.isBlank()) {
                Toast.makeText(this, "Escribe o selecciona la IP de la impresora", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Saves the typed IP first so the test print goes to what the field shows, even if it
            // was edited by hand.
            printerManager.printerIp = ip

            binding.tvTestStatus.text = "Enviando página de calibración (${printerManager.getSelectedPaper().name})..."
            binding.tvTestStatus.setTextColor(getColor(android.R.color.darker_gray))
            // Disabled until the result arrives so a second tap cannot start an overlapping test
            // print.
            binding.btnTestPrint.isEnabled = false

            // Runs on lifecycleScope, so the job is cancelled with the activity and the UI updates
            // below run only while it exists.
            lifecycleScope.launch {
                val result = printerManager.printTestCard()
                binding.btnTestPrint.isEnabled = true
                if (result.isSuccess) {
                    binding.tvTestStatus.text = "¡Impresión enviada correctamente!"
                    binding.tvTestStatus.setTextColor(getColor(R.color.color_success))
                } else {
                    // A failure with no exception message still shows a generic error text.
                    val err = result.exceptionOrNull()?.message ?: "Error desconocido"
                    binding.tvTestStatus.text = "Fallo al imprimir: $err"
                    binding.tvTestStatus.setTextColor(getColor(R.color.color_danger))
                }
            }
        }
    }

    /**
     * Both the profile id and the resolved paper id are written to PrinterManager, so the stored
     * paper always belongs to the stored profile.
     */
    private fun updatePaperFormats(profileIndex: Int) {
        val profile = PrinterProfile.ALL_PROFILES[profileIndex]
        printerManager.profileId = profile.id
        binding.tvMaxCapacity.text = profile.brand.maxSummary

        val papeles = printerManager.papelesDe(profile)
        val sizeNames = papeles.map { it.name }
        
        val formatAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sizeNames)
        // A new adapter replaces the old list each time, since each profile has its own set of
        // papers.
        binding.spnPaperFormats.adapter = formatAdapter

        // The saved paper wins if this profile offers it, otherwise the profile's default paper,
        // otherwise index 0; for example, switching to a profile without the saved paper selects
        // its default paper.
        val savedFormatIndex = papeles.indexOfFirst { it.id == printerManager.paperId }.takeIf { it >= 0 } 
            ?: papeles.indexOfFirst { it.isDefault }.coerceAtLeast(0)
        
        binding.spnPaperFormats.setSelection(savedFormatIndex)
        // Writes the resolved paper back even when it was only a fallback, so the saved paper id
        // always matches the spinner.
        printerManager.paperId = papeles[savedFormatIndex].id
    }

    private fun setupActions() {
        binding.btnStartKiosk.setOnClickListener {
            val url = binding.etEventUrl.text.toString().trim()
            val ip = binding.etPrinterIp.text.toString().trim()

            // The link is checked before the IP, so with both blank only the link message is
            // shown.
            if (url.isBlank()) {
                Toast.makeText(this, "Debes ingresar o escanear el enlace de la cabina", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (ip.isBlank()) {
                Toast.makeText(this, "Debes configurar la IP de la impresora", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Both values are saved only after they pass validation, just before the kiosk starts.
            printerManager.eventUrl = url
            printerManager.printerIp = ip

            val intent = Intent(this, KioskActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
            }
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the discovery started in setupPrinterSection so it does not keep calling back into
        // a destroyed screen.
        printerDiscovery?.stop()
    }
}
