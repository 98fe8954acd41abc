/*
 * Sends JPEG images to a network printer over IPP and checks whether a printer answers, both
 * through an HTTP POST whose body is built by IppPacket. printJob and testConnection move the work
 * onto Dispatchers.IO. They make a first attempt over plain HTTP unless TLS is forced, and may
 * retry once over HTTPS with the ipps scheme. The private execute helpers build the packet, post
 * it through one lazily built OkHttpClient shared by both paths, and map the HTTP and IPP status
 * to a Result. The helpers catch every Exception and return it as Result.failure, whose message
 * printJob inspects to decide on a retry.
 */
package com.drarerex.kiosk.ipp

import android.util.Log
import java.io.ByteArrayInputStream
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cliente HTTP implementando empaquetamiento y conexión de red del protocolo IPP 2.0.
 */
class IppClient {
    
    // Gestor de confianza que acepta cualquier certificado para conexiones IPPS locales
    private val trustAllCerts: Array<TrustManager> = arrayOf(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
    })

    private val sslSocketFactory by lazy {
        val context = SSLContext.getInstance("TLS")
        context.init(null, trustAllCerts, SecureRandom())
        context.socketFactory
    }

    /**
     * Built on first use and then reused by every request. It is limited to HTTP/1.1, with a 10 s
     * connect, 60 s write (the JPEG upload) and 30 s read timeout, and it follows redirects,
     * including those between http and https.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
            .hostnameVerifier { _, _ -> true }
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()
    }

    /**
     * Realiza la impresión enviando una petición HTTP IPP de imagen JPEG.
     * Reintenta por ipps:// (TLS) si la impresora devuelve 426 o si el canal no fue forzado.
     */
    suspend fun printJob(
        printerIp: String,
        port: Int = 631,
        endpoint: String = "/ipp/print",
        jpegBytes: ByteArray,
        options: IppPrintOptions = IppPrintOptions(),
        forceTls: Boolean? = null, // null = autodetección, true = usar TLS inmediatamente
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        // Both null and false start over plain HTTP and only true starts with TLS. A forced-TLS
        // attempt is never retried, because the retry branch requires initialUseTls to be false.
        val initialUseTls = forceTls ?: false
        val firstAttempt = executePrintJob(printerIp, port, endpoint, jpegBytes, options, initialUseTls)
        
        // Si falla sin TLS, reintentar por IPPS cuando la impresora lo exige o en modo autodetección
        if (firstAttempt.isFailure && !initialUseTls) {
            // Falls back to an empty message when the exception has none, so the contains checks
            // below simply fail.
            val errorMsg = firstAttempt.exceptionOrNull()?.message ?: ""
            // Retries when the message carries the 426 text produced by executePrintJob, or on any
            // failure in autodetect mode. For example, with forceTls=false a connect timeout is
            // returned as is, while with forceTls=null the same timeout triggers a second try over
            // https.
            if (errorMsg.contains("426") || errorMsg.contains("Upgrade Required") || forceTls == null) {
                Log.d("IppClient", "Impresora requiere canal seguro (HTTP 426). Reintentando vía IPPS/TLS...")
                // This is the second and last attempt, and its result is returned whether it
                // succeeds or not.
                return@withContext executePrintJob(printerIp, port, endpoint, jpegBytes, options, true)
            }
        }
        firstAttempt
    }

    private fun executePrintJob(
        printerIp: String,
        port: Int,
        endpoint: String,
        jpegBytes: ByteArray,
        options: IppPrintOptions,
        useTls: Boolean,
    ): Result<Boolean> {
        return try {
            val protocolScheme = if (useTls) "https" else "http"
            val ippScheme = if (useTls) "ipps" else "ipp"
            val printerUri = "$ippScheme://$printerIp:$port$endpoint"
            val httpUrl = "$protocolScheme://$printerIp:$port$endpoint"

            // Versión 2.0, operación Print-Job (0x0002), request-id 1
            val packet = IppPacket(2, 0x00, IppTag.OP_PRINT_JOB, 0x00000001).apply {
                // Charset and natural-language come first, ahead of printer-uri, because IPP
                // expects them as the first two operation attributes.
                operationAttributes.addAll(listOf(
                    IppAttribute.charset("attributes-charset", "utf-8"),
                    IppAttribute.naturalLanguage("attributes-natural-language", "es"),
                    IppAttribute.uri("printer-uri", printerUri),
                    IppAttribute.nameWithoutLanguage("requesting-user-name", "drarerex"),
                    IppAttribute.nameWithoutLanguage("job-name", options.jobName),
                    IppAttribute.mimeMediaType("document-format", "image/jpeg")
                ))
                
                // Copies, orientation and media come from options, but print-quality is always
                // high and print-color-mode is always color.
                jobAttributes.addAll(listOf(
                    IppAttribute.integer("copies", options.copies),
                    IppAttribute.enumVal("orientation-requested",
                        if (options.landscape) IppTag.ORIENTATION_LANDSCAPE else IppTag.ORIENTATION_PORTRAIT),
                    IppAttribute.keyword("media", options.media),
                    IppAttribute.enumVal("print-quality", IppTag.QUALITY_HIGH),
                    IppAttribute.keyword("print-color-mode", "color")
                ))
                
                documentData = jpegBytes
            }

            val requestBody = packet.encode().toRequestBody("application/ipp".toMediaType())
            val req = Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .header("User-Agent", "DrarerexKiosk/1.0")
                .header("Accept", "application/ipp")
                .build()

            // This is a blocking call, which is acceptable because printJob runs it on
            // Dispatchers.IO. Timeouts, handshake errors and unknown hosts throw here and are
            // turned into failures by the catch below.
            val resp = httpClient.newCall(req).execute()
            // use closes the response on every return path, including the early returns inside the
            // block.
            resp.use { httpResp ->
                if (httpResp.code == 426) return Result.failure(Exception("HTTP Error 426: Upgrade Required"))
                if (!httpResp.isSuccessful) return Result.failure(Exception("HTTP Error ${httpResp.code}: ${httpResp.message}"))
                
                // Reads the whole body into memory, and a null body becomes a failure.
                val respBytes = httpResp.body?.bytes() ?: return Result.failure(Exception("Respuesta vacía"))
                // Any IPP status other than 0 or 1 counts as a failure, even after a 2xx HTTP
                // response.
                val statusCode = IppPacket.parseStatus(ByteArrayInputStream(respBytes))
                // 0x0000 = successful-ok, 0x0001 = successful-ok-ignored-or-substituted-attributes
                return if (statusCode == IppTag.STATUS_OK || statusCode == 1.toShort()) {
                    Result.success(true)
                } else {
                    // Masking with 0xFFFF keeps a negative Short from being sign-extended. For
                    // example, -1 prints as ffff rather than ffffffff.
                    Result.failure(Exception("Error de impresora IPP Status: 0x${Integer.toHexString(statusCode.toInt() and 0xFFFF)}"))
                }
            }
        } catch (e: Exception) {
            // Catches exceptions from encoding, the network call and parseStatus alike.
            Result.failure(e)
        }
    }

    /**
     * Ejecuta la prueba de conectividad directa usando la operación estándar IPP Get-Printer-Attributes.
     * Detecta automáticamente el canal (IPPS/TLS).
     */
    suspend fun testConnection(
        printerIp: String,
        port: Int = 631,
        endpoint: String = "/ipp/print",
        forceTls: Boolean? = null,
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        // Uses the same starting rule as printJob, where only true begins with TLS.
        val useTls = forceTls ?: false
        val firstAttempt = executeTestConnection(printerIp, port, endpoint, useTls)
        // Autofallback a TLS si falla la conexión sin cifrar en modo autodetección
        if (firstAttempt.isFailure && !useTls && forceTls == null) {
            // Unlike printJob, this retries only in autodetect mode, so with forceTls=false even a
            // 426 is returned without a retry.
            return@withContext executeTestConnection(printerIp, port, endpoint, true)
        }
        firstAttempt
    }

    /**
     * Success here means any 2xx HTTP status, and the IPP status in the response body is never
     * read.
     */
    private fun executeTestConnection(printerIp: String, port: Int, endpoint: String, useTls: Boolean): Result<Boolean> {
        return try {
            val protocolScheme = if (useTls) "https" else "http"
            val ippScheme = if (useTls) "ipps" else "ipp"
            val printerUri = "$ippScheme://$printerIp:$port$endpoint"
            val httpUrl = "$protocolScheme://$printerIp:$port$endpoint"

            // Versión 2.0, operación Get-Printer-Attributes (0x000B), request-id 1
            val packet = IppPacket(2, 0x00, IppTag.OP_GET_PRINTER_ATTRIBUTES, 0x00000001).apply {
                // Sends only the four operation attributes, with no job attributes and no document
                // data.
                operationAttributes.addAll(listOf(
                    IppAttribute.charset("attributes-charset", "utf-8"),
                    IppAttribute.naturalLanguage("attributes-natural-language", "es"),
                    IppAttribute.uri("printer-uri", printerUri),
                    IppAttribute.nameWithoutLanguage("requesting-user-name", "drarerex")
                ))
            }

            val requestBody = packet.encode().toRequestBody("application/ipp".toMediaType())
            val req = Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .header("User-Agent", "DrarerexKiosk/1.0")
                .header("Accept", "application/ipp")
                .build()

            val resp = httpClient.newCall(req).execute()
            resp.use { httpResp ->
                if (httpResp.code == 426) return Result.failure(Exception("HTTP Error 426: Upgrade Required"))
                // Any other non-2xx response yields a failure with the short message "HTTP
                // <code>", for example "HTTP 404".
                return if (httpResp.isSuccessful) Result.success(true) else Result.failure(Exception("HTTP ${httpResp.code}"))
            }
        } catch (e: Exception) {
            // Connection errors end up here, and in autodetect mode they lead testConnection to
            // the TLS retry.
            Result.failure(e)
        }
    }
}
