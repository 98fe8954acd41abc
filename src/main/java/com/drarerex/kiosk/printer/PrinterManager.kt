/*
 * Stores the kiosk's printer settings in a private SharedPreferences file and uses them to send a
 * test print. Each setting property reads and writes its own key directly on every access, so
 * nothing is cached in this object and writes persist through apply. The paper list is the
 * selected profile's built-in formats followed by user-added formats, which are kept as a JSON
 * array under "papeles_propios". printTestCard draws a card, encodes it as JPEG and passes it to
 * IppClient.printJob with the profile endpoint and the paper's media keyword.
 */
package com.drarerex.kiosk.printer

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.drarerex.kiosk.ipp.IppClient
import com.drarerex.kiosk.ipp.IppPrintOptions
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class PrinterManager(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("drarerex_kiosk_prefs", Context.MODE_PRIVATE)
    private val ippClient = IppClient()

    /**
     * Getters return an empty string when nothing is stored. The setters here and for printerIp
     * and securityPin trim whitespace before saving, while profileId and paperId are saved as
     * given.
     */
    var eventUrl: String
        get() = prefs.getString("event_url", "") ?: ""
        set(value) = prefs.edit().putString("event_url", value.trim()).apply()

    var printerIp: String
        get() = prefs.getString("printer_ip", "") ?: ""
        set(value) = prefs.edit().putString("printer_ip", value.trim()).apply()

    /**
     * Returns 631 until a port has been stored.
     */
    var printerPort: Int
        get() = prefs.getInt("printer_port", 631)
        set(value) = prefs.edit().putInt("printer_port", value).apply()

    var profileId: String
        get() = prefs.getString("profile_id", "canon_selphy") ?: "canon_selphy"
        set(value) = prefs.edit().putString("profile_id", value).apply()

    var paperId: String
        get() = prefs.getString("paper_id", "canon_postal") ?: "canon_postal"
        set(value) = prefs.edit().putString("paper_id", value).apply()

    var securityPin: String
        get() = prefs.getString("security_pin", "0000") ?: "0000"
        set(value) = prefs.edit().putString("security_pin", value.trim()).apply()

    fun getSelectedProfile(): PrinterProfile {
        return PrinterProfile.findProfile(profileId)
    }

    fun getSelectedPaper(): PaperFormat {
        val profile = getSelectedProfile()
        val formats = papelesDe(profile)
        // Falls back to the profile's default paper when the stored id matches neither a built-in
        // nor a custom format, for example after switching profiles.
        return formats.firstOrNull { it.id == paperId } ?: profile.defaultPaper
    }

    // ── Papeles personalizados ──────────────────────────────────────
    fun papelesDe(profile: PrinterProfile): List<PaperFormat> {
        // Custom formats are appended after the profile's own, so firstOrNull in getSelectedPaper
        // prefers a built-in format if both share an id.
        return profile.paperFormats + papelesPropios()
    }

    fun papelesPropios(): List<PaperFormat> {
        // A malformed array or a single entry missing a key makes the whole custom list empty
        // rather than skipping that entry.
        return try {
            val arr = JSONArray(prefs.getString("papeles_propios", "[]"))
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                val w = o.getInt("w"); val h = o.getInt("h")
                PaperFormat(o.getString("id"), "${o.getString("nombre")} · ${w}×$h mm", w, h, o.getString("media"))
            }
        } catch (e: Exception) { emptyList() }
    }

    /**
     * Example: agregarPapel("Foto Grande!", 100, 150) stores w=150 and h=100 with media
     * "custom_foto-grande_100x150mm", and is listed as "Foto Grande! · 150×100 mm".
     */
    fun agregarPapel(nombre: String, anchoMm: Int, altoMm: Int): PaperFormat {
        val corto = minOf(anchoMm, altoMm)   // w = lado largo, h = lado corto
        val largo = maxOf(anchoMm, altoMm)
        // Lowercases the name and turns each run of characters outside a-z0-9 (accented letters
        // included) into one dash, trims edge dashes and keeps 20 chars. "Foto Grande!" becomes
        // "foto-grande"; a name with no usable characters becomes "drarerex".
        val slug = nombre.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(20).ifEmpty { "drarerex" }
        // The id comes from the current time in milliseconds, so every call saves a new entry even
        // when the name and size repeat.
        val id = "propio_${System.currentTimeMillis()}"
        val arr = try { JSONArray(prefs.getString("papeles_propios", "[]")) } catch (e: Exception) { JSONArray() }
        arr.put(JSONObject()
            .put("id", id)
            .put("nombre", nombre.trim().take(30).ifEmpty { "Papel" })
            .put("w", largo)
            .put("h", corto)
            .put("media", "custom_${slug}_${corto}x${largo}mm"))
        prefs.edit().putString("papeles_propios", arr.toString()).apply()
        // Reading the entry back through papelesPropios gives it the same label format as every
        // other listed paper.
        return papelesPropios().first { it.id == id }
    }

    fun quitarPapel(id: String) {
        // If the stored array cannot be parsed, nothing is rewritten and the method returns.
        val arr = try { JSONArray(prefs.getString("papeles_propios", "[]")) } catch (e: Exception) { return }
        val queda = JSONArray()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            if (o.optString("id") != id) queda.put(o)
        }
        prefs.edit().putString("papeles_propios", queda.toString()).apply()
        // If the removed paper was the selected one, the selection is reset to the profile default
        // so that the stored paper_id never points at a deleted entry.
        if (paperId == id) paperId = getSelectedProfile().defaultPaper.id
    }

    fun resumen(): String {
        val paper = getSelectedPaper()
        // Example result: "<brand> · 150×100 mm · sin IP". Only the part of the brand display name
        // before the first " (" is kept, and a name without " (" is used whole.
        val ip = if (printerIp.isBlank()) "sin IP" else printerIp
        return "${getSelectedProfile().brand.displayName.substringBefore(" (")} · " +
               "${paper.widthMm}×${paper.heightMm} mm · $ip"
    }

    suspend fun printTestCard(): Result<Boolean> {
        val ip = printerIp
        // The IP check runs before any drawing, so a missing IP costs no bitmap work.
        if (ip.isBlank()) {
            return Result.failure(Exception("Debes configurar la dirección IP de la impresora"))
        }

        val profile = getSelectedProfile()
        val paper = getSelectedPaper()

        // 1. Generar tarjeta visual de prueba para el papel seleccionado
        val testJpeg = generateTestBitmapBytes(paper)

        // 2. Imprimir usando el endpoint del perfil y el papel seleccionado
        return ippClient.printJob(
            ip,
            printerPort,
            profile.endpoint,
            testJpeg,
            IppPrintOptions(
                paper.ippMediaKeyword,
                false,
                1,
                "Drarerex Calibracion ${paper.name}"
            ),
            if (profile.defaultTls) true else null
        )
    }

    private fun generateTestBitmapBytes(paper: PaperFormat): ByteArray {
        // The canvas is always 1800×1200 landscape whatever paper is selected. Only the text
        // reflects the chosen paper.
        val w = 1800
        val h = 1200
        
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // Fondo claro
        canvas.drawColor(Color.parseColor("#F1ECE9"))
        
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        
        // Dibujar borde decorativo
        paint.color = Color.parseColor("#16303D")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 10f
        val margin = 40f
        // The border is inset 40 px on every side, spanning 40..1760 horizontally and 40..1160
        // vertically.
        canvas.drawRoundRect(RectF(margin, margin, w - margin, h - margin), 24f, 24f, paint)
        
        // Título principal
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#16303D")
        paint.textSize = 68f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText("DRAREREX PHOTOBOOTH", w / 2f, 280f, paint)
        
        // Subtítulo
        paint.textSize = 38f
        paint.color = Color.parseColor("#5C6469")
        canvas.drawText("Prueba de Calibración Zero-Touch IPP", w / 2f, 380f, paint)
        
        // Información de las especificaciones de impresión
        paint.color = Color.parseColor("#BD9147")
        paint.textSize = 46f
        canvas.drawText("FORMATO DE PAPEL: ${paper.name.uppercase()}", w / 2f, 520f, paint)
        
        // The box is inset 250 px on each side, spanning 250..1550, and the lines below start at
        // x=290, 40 px inside it.
        val infoBox = RectF(250f, 620f, w - 250f, 960f)
        paint.color = Color.parseColor("#FFFCFA")
        canvas.drawRoundRect(infoBox, 20f, 20f, paint)
        
        paint.color = Color.parseColor("#1B2A31")
        paint.textSize = 32f
        paint.textAlign = Paint.Align.LEFT
        // The timestamp uses the device's default locale and is taken at drawing time.
        val timeStamp = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date())
        
        canvas.drawText("Modelo: ${getSelectedProfile().name}", 290f, 710f, paint)
        canvas.drawText("Papel: ${paper.name} (${paper.widthMm}×${paper.heightMm} mm)", 290f, 780f, paint)
        canvas.drawText("IP Impresora: $printerIp:$printerPort", 290f, 850f, paint)
        canvas.drawText("Fecha: $timeStamp", 290f, 920f, paint)
        
        // Rotar el bitmap 90 grados en sentido antihorario
        val matrix = Matrix()
        matrix.postRotate(-90f)
        // Rotating by -90 degrees turns the 1800×1200 image into a 1200×1800 portrait bitmap, and
        // the final true argument enables filtering while it is transformed.
        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)

        // Convertir a JPEG de alta calidad
        val baos = ByteArrayOutputStream()
        // The image is encoded at JPEG quality 95, and the bytes are returned as the job payload.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos)
        return baos.toByteArray()
    }
}
