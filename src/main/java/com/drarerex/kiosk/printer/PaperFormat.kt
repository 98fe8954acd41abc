package com.drarerex.kiosk.printer

/**
 * Sizes are whole millimetres; ippMediaKeyword holds the IPP media value.
 */
data class PaperFormat(
    val id: String,
    val name: String,
    val widthMm: Int,
    val heightMm: Int,
    val ippMediaKeyword: String,
    val isDefault: Boolean = false,
    val isMax: Boolean = false
)
