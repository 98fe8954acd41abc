/*
 * Holds the IPP wire constants used to build and read messages. These are one-byte delimiter and
 * value tags, two-byte operation and status codes, and integer enum values for orientation and
 * print quality.
 */
package com.drarerex.kiosk.ipp

object IppTag {
    /**
     * Delimiter tags open an attribute group. END_OF_ATTRIBUTES_TAG closes the attribute section,
     * and any document data follows it.
     */
    const val OPERATION_ATTRIBUTES_TAG: Byte = 0x01
    const val JOB_ATTRIBUTES_TAG: Byte = 0x02
    const val END_OF_ATTRIBUTES_TAG: Byte = 0x03
    const val PRINTER_ATTRIBUTES_TAG: Byte = 0x04
    const val UNSUPPORTED_ATTRIBUTES_TAG: Byte = 0x05

    /**
     * Each attribute is preceded by a value tag that names the encoding of its value.
     */
    const val INTEGER: Byte = 0x21
    const val BOOLEAN: Byte = 0x22
    const val ENUM: Byte = 0x23
    const val OCTET_STRING: Byte = 0x30
    const val DATETIME: Byte = 0x31
    const val RESOLUTION: Byte = 0x32
    const val RANGE_OF_INTEGER: Byte = 0x33
    const val TEXT_WITH_LANGUAGE: Byte = 0x35
    const val NAME_WITH_LANGUAGE: Byte = 0x36
    const val TEXT_WITHOUT_LANGUAGE: Byte = 0x41.toByte()
    const val NAME_WITHOUT_LANGUAGE: Byte = 0x42
    const val KEYWORD: Byte = 0x44
    const val URI: Byte = 0x45
    const val URI_SCHEME: Byte = 0x46
    const val CHARSET: Byte = 0x47
    const val NATURAL_LANGUAGE: Byte = 0x48
    const val MIME_MEDIA_TYPE: Byte = 0x49

    /**
     * The operation id in a request and the status code in a response occupy the same two-byte
     * field after the version.
     */
    const val OP_PRINT_JOB: Short = 0x0002
    const val OP_GET_PRINTER_ATTRIBUTES: Short = 0x000B

    const val STATUS_OK: Short = 0x0000
    const val STATUS_CLIENT_ERROR_NOT_FOUND: Short = 0x0404

    /**
     * These enum values are sent under the ENUM value tag.
     */
    const val ORIENTATION_PORTRAIT = 3
    const val ORIENTATION_LANDSCAPE = 4
    const val ORIENTATION_REVERSE_LANDSCAPE = 5
    const val ORIENTATION_REVERSE_PORTRAIT = 6

    const val QUALITY_DRAFT = 3
    const val QUALITY_NORMAL = 4
    const val QUALITY_HIGH = 5
}
