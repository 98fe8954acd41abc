/*
 * Carries the per-job media keyword, orientation, copy count and job name.
 */
package com.drarerex.kiosk.ipp

data class IppPrintOptions(
    val media: String = "oe_photo-l_3.5x5in",
    val landscape: Boolean = true,
    val copies: Int = 1,
    val jobName: String = "Drarerex Photobooth"
)
