package com.drarerex.kiosk.ipp

/**
 * Each factory pairs a value-tag byte with the encoded value; equality compares the value array by
 * reference, not by content.
 */
data class IppAttribute(val tag: Byte, val name: String, val value: ByteArray) {
    companion object {
        fun charset(name: String, value: String) = IppAttribute(0x47, name, value.toByteArray(Charsets.UTF_8))
        fun naturalLanguage(name: String, value: String) = IppAttribute(0x48, name, value.toByteArray(Charsets.UTF_8))
        fun uri(name: String, value: String) = IppAttribute(0x45, name, value.toByteArray(Charsets.UTF_8))
        fun nameWithoutLanguage(name: String, value: String) = IppAttribute(0x42, name, value.toByteArray(Charsets.UTF_8))
        fun mimeMediaType(name: String, value: String) = IppAttribute(0x49, name, value.toByteArray(Charsets.UTF_8))
        fun keyword(name: String, value: String) = IppAttribute(0x44, name, value.toByteArray(Charsets.UTF_8))
        fun integer(name: String, value: Int): IppAttribute {
            val bytes = ByteArray(4)
            for (i in 0..3) {
                // Big-endian two's complement: 300 gives 00 00 01 2C, and -1 gives FF FF FF FF.
                bytes[i] = ((value shr (24 - i * 8)) and 0xFF).toByte()
            }
            return IppAttribute(0x21, name, bytes)
        }
        fun enumVal(name: String, value: Int): IppAttribute {
            val bytes = ByteArray(4)
            for (i in 0..3) {
                bytes[i] = ((value shr (24 - i * 8)) and 0xFF).toByte()
            }
            return IppAttribute(0x23, name, bytes)
        }
        fun boolean_(name: String, value: Boolean): IppAttribute {
            // Booleans take one byte, 0x01 or 0x00.
            return IppAttribute(0x22, name, byteArrayOf(if (value) 0x01.toByte() else 0x00.toByte()))
        }
    }
}
