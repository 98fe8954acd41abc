/*
 * Holds one IPP attribute as a tag byte, a name and value bytes that are already encoded. The
 * factories encode strings as UTF-8 and numbers big-endian, and the packet writer copies those
 * bytes as they are.
 */
package com.drarerex.kiosk.ipp

data class IppAttribute(val tag: Byte, val name: String, val value: ByteArray) {
    companion object {
        fun charset(name: String, value: String) = IppAttribute(IppTag.CHARSET, name, value.toByteArray(Charsets.UTF_8))
        fun naturalLanguage(name: String, value: String) = IppAttribute(IppTag.NATURAL_LANGUAGE, name, value.toByteArray(Charsets.UTF_8))
        fun uri(name: String, value: String) = IppAttribute(IppTag.URI, name, value.toByteArray(Charsets.UTF_8))
        fun nameWithoutLanguage(name: String, value: String) = IppAttribute(IppTag.NAME_WITHOUT_LANGUAGE, name, value.toByteArray(Charsets.UTF_8))
        fun mimeMediaType(name: String, value: String) = IppAttribute(IppTag.MIME_MEDIA_TYPE, name, value.toByteArray(Charsets.UTF_8))
        fun keyword(name: String, value: String) = IppAttribute(IppTag.KEYWORD, name, value.toByteArray(Charsets.UTF_8))
        /**
         * Writes the four bytes most significant first, so 300 gives 00 00 01 2C and -1 gives FF
         * FF FF FF.
         */
        fun integer(name: String, value: Int): IppAttribute {
            val bytes = ByteArray(4)
            for (i in 0..3) {
                bytes[i] = ((value shr (24 - i * 8)) and 0xFF).toByte()
            }
            return IppAttribute(IppTag.INTEGER, name, bytes)
        }
        /**
         * Uses the same four-byte encoding as integer and differs only in the tag.
         */
        fun enumVal(name: String, value: Int): IppAttribute {
            val bytes = ByteArray(4)
            for (i in 0..3) {
                bytes[i] = ((value shr (24 - i * 8)) and 0xFF).toByte()
            }
            return IppAttribute(IppTag.ENUM, name, bytes)
        }
        /**
         * A boolean value is a single byte: 01 for true and 00 for false.
         */
        fun boolean(name: String, value: Boolean): IppAttribute {
            return IppAttribute(IppTag.BOOLEAN, name, byteArrayOf(if (value) 0x01 else 0x00))
        }
    }
}
