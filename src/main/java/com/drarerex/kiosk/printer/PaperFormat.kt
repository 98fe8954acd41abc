package com.drarerex.kiosk.printer

/**
 * Sizes are whole millimetres; ippMedia holds the IPP media value.
 */
data class PaperFormat(
    val id: String,
    val name: String,
    val widthMm: Int,
    val heightMm: Int,
    val ippMedia: String,
    val isDefault: Boolean = false,
    val isMax: Boolean = false
)
