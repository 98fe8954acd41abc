/*
 * The printer families offered to the user, each with a Spanish display label and a summary of its
 * largest paper size.
 */
package com.drarerex.kiosk.printer

enum class PrinterBrand(val displayName: String, val maxSummary: String) {
    CANON_SELPHY("Canon SELPHY (Sublimación térmica)", "Máx: Postal 100×148 mm"),
    EPSON_INKJET("Epson EcoTank / Foto (Inyección)", "Máx: A4 / Carta (216×297 mm)"),
    GENERIC_IPP("Impresora Universal IPP", "Máx: A4 / Carta")
}
