/*
 * Defines the fixed catalogue of printer models and paper sizes the kiosk can choose from. Each
 * profile bundles a brand, a display name, its paper formats, an IPP endpoint path and a TLS
 * default. The companion builds three paper lists and the profile list from them. Lookup by id
 * falls back to the first profile, and a profile's default paper falls back to its first format.
 */
package com.drarerex.kiosk.printer

data class PrinterProfile(
    val id: String,
    val brand: PrinterBrand,
    val name: String,
    val paperFormats: List<PaperFormat>,
    val endpoint: String = "/ipp/print",
    val defaultTls: Boolean = false
) {
    /**
     * Picks the first format flagged isDefault, otherwise index 0; an empty paperFormats list
     * throws IndexOutOfBoundsException here.
     */
    val defaultPaper: PaperFormat get() =
        paperFormats.firstOrNull { it.isDefault } ?: paperFormats[0]

    companion object {
        /**
         * In every list widthMm is the longer side, so formats are stored landscape, e.g. the
         * postal card is 148 wide by 100 high; only the square card has equal sides.
         */
        val CANON_PAPERS = listOf(
            PaperFormat("canon_postal",  "Postal 100×148 mm (4×6\") [Default / Máx]",
                widthMm = 148, heightMm = 100,
                ippMediaKeyword = "om_postcard_100x148mm",
                isDefault = true, isMax = true),
            PaperFormat("canon_card",    "Tarjeta 54×86 mm (2.1×3.4\")",
                widthMm = 86, heightMm = 54,
                ippMediaKeyword = "oe_card_54x86mm"),
            PaperFormat("canon_square",  "Cuadrado 54×54 mm (2.1×2.1\")",
                widthMm = 54, heightMm = 54,
                ippMediaKeyword = "custom_54x54mm"),
        )

        /**
         * Epson and generic lists use the same IPP keywords for 4x6, letter and A4; Epson alone
         * adds 5x7.
         */
        val EPSON_PAPERS = listOf(
            PaperFormat("epson_10x15",   "Foto 10×15 cm (4×6\") [Default]",
                widthMm = 150, heightMm = 100,
                ippMediaKeyword = "na_index-4x6_4x6in",
                isDefault = true),
            PaperFormat("epson_13x18",   "Foto 13×18 cm (5×7\")",
                widthMm = 180, heightMm = 130,
                ippMediaKeyword = "na_5x7_5x7in"),
            PaperFormat("epson_letter",  "Carta / Letter 8.5×11\" (216×279 mm)",
                widthMm = 279, heightMm = 216,
                ippMediaKeyword = "na_letter_8.5x11in"),
            PaperFormat("epson_a4",      "A4 210×297 mm [Máx]",
                widthMm = 297, heightMm = 210,
                ippMediaKeyword = "iso_a4_210x297mm",
                isMax = true),
        )

        val GENERIC_PAPERS = listOf(
            PaperFormat("generic_4x6",   "Foto 4×6\" (100×150 mm) [Default]",
                widthMm = 150, heightMm = 100,
                ippMediaKeyword = "na_index-4x6_4x6in",
                isDefault = true),
            PaperFormat("generic_letter","Carta 8.5×11\" (216×279 mm)",
                widthMm = 279, heightMm = 216,
                ippMediaKeyword = "na_letter_8.5x11in"),
            PaperFormat("generic_a4",    "A4 210×297 mm [Máx]",
                widthMm = 297, heightMm = 210,
                ippMediaKeyword = "iso_a4_210x297mm",
                isMax = true),
        )

        /**
         * Order matters: the first entry is what findProfile returns for an unknown id. Only the
         * Epson profile turns on TLS, and all three keep the default endpoint.
         */
        val ALL_PROFILES = listOf(
            PrinterProfile("canon_selphy",   PrinterBrand.CANON_SELPHY, "Canon SELPHY CP1300/1500",  CANON_PAPERS),
            PrinterProfile("epson_inkjet",   PrinterBrand.EPSON_INKJET,  "Epson EcoTank / Photo",    EPSON_PAPERS, defaultTls = true),
            PrinterProfile("generic_ipp",    PrinterBrand.GENERIC_IPP,   "Universal IPP Everywhere", GENERIC_PAPERS),
        )

        /**
         * An unknown id such as "hp" returns the canon_selphy profile, so this never yields null.
         */
        fun findProfile(id: String) = ALL_PROFILES.firstOrNull { it.id == id } ?: ALL_PROFILES[0]
    }
}
