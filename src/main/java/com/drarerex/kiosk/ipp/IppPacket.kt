/*
 * Builds an IPP request in memory and reads the status from a response. Callers fill
 * operationAttributes, jobAttributes and documentData. encode then writes the header, each
 * non-empty group, the end tag and the raw document bytes, in that order.
 */
package com.drarerex.kiosk.ipp

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream

class IppPacket(
    val majorVersion: Byte = 0x02,
    val minorVersion: Byte = 0x00,
    val operationOrStatus: Short,
    val requestId: Int = 1
) {
    val operationAttributes = mutableListOf<IppAttribute>()
    val jobAttributes = mutableListOf<IppAttribute>()
    var documentData: ByteArray? = null

    fun encode(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // The header is eight big-endian bytes: two version bytes, a two-byte operation code and a
        // four-byte request id.
        dos.writeByte(majorVersion.toInt())
        dos.writeByte(minorVersion.toInt())
        dos.writeShort(operationOrStatus.toInt())
        dos.writeInt(requestId)

        // Write Operation Attributes Group (Tag 0x01)
        if (operationAttributes.isNotEmpty()) {
            // An empty group is left out entirely, its tag included.
            dos.writeByte(IppTag.OPERATION_ATTRIBUTES_TAG.toInt())
            for (attr in operationAttributes) {
                writeAttribute(dos, attr)
            }
        }

        // Write Job Attributes Group (Tag 0x02)
        if (jobAttributes.isNotEmpty()) {
            dos.writeByte(IppTag.JOB_ATTRIBUTES_TAG.toInt())
            for (attr in jobAttributes) {
                writeAttribute(dos, attr)
            }
        }

        // End of attributes tag (0x03)
        dos.writeByte(IppTag.END_OF_ATTRIBUTES_TAG.toInt())
        dos.flush()

        // Append the Document Data (JPEG payload) if present
        if (documentData != null) {
            dos.write(documentData!!)
        }

        dos.flush()
        return baos.toByteArray()
    }

    /**
     * Each attribute is its tag, a two-byte name length, the name, a two-byte value length and the
     * value. writeShort keeps only the low 16 bits of each length.
     */
    private fun writeAttribute(dos: DataOutputStream, attr: IppAttribute) {
        dos.writeByte(attr.tag.toInt())
        val nameBytes = attr.name.toByteArray(Charsets.UTF_8)
        dos.writeShort(nameBytes.size)
        dos.write(nameBytes)
        dos.writeShort(attr.value.size)
        dos.write(attr.value)
    }

    companion object {
        /**
         * Skips the two version bytes and returns the status code from bytes three and four, or -1
         * if the stream ends first. For example, bytes 00 00 yield status 0.
         */
        fun parseStatus(input: InputStream): Short {
            val b1 = input.read()
            val b2 = input.read()
            if (b1 == -1 || b2 == -1) return -1
            val b3 = input.read()
            val b4 = input.read()
            if (b3 == -1 || b4 == -1) return -1
            return (((b3 and 0xFF) shl 8) or (b4 and 0xFF)).toShort()
        }
    }
}
