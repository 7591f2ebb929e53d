// Stand-in for the OCR service that app.export.TranslationService.ocrSpace calls, which is not
// reachable here: an HTTP server on 127.0.0.1 that hands the uploaded image to Debian's tesseract
// (tesseract-ocr with the chi-sim, chi-tra, jpn, kor and eng data). Started by the tests and the
// start runner.
// Protocol: POST /parse/image, multipart/form-data with the fields "language" (the app's OCR codes
// chs, cht, jpn, kor, eng) and "file" (the image), answers 200 with the JSON app.model.ocr.
// ParseResponse reads: {"ParsedResults": [{"ParsedText": text, "FileParseExitCode": 1}],
// "OCRExitCode": 1, "IsErroredOnProcessing": false}, with an empty ParsedText when the image holds
// no text; a request it cannot read (exit code 4) or an image tesseract fails on (exit code 3)
// answers {"OCRExitCode": n, "IsErroredOnProcessing": true, "ErrorMessage": ..., "ErrorDetails": ...}.
// Like a real web server it gzips the answer for a client that asks for gzip.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.GZIPOutputStream

object OcrServer {
    const val PORT = 8766
    private val cjkSpace = Regex("(?<=[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}]) +(?=[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}])")
    private val languages = mapOf("chs" to "chi_sim", "cht" to "chi_tra", "jpn" to "jpn", "kor" to "kor", "eng" to "eng")

    /** Port 0 takes a free port: read it back from the server's address. */
    fun start(port: Int = PORT): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/parse/image") { exchange ->
            val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=", "")
            val fields = parts(exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1), boundary)
            val language = languages[fields["language"]]
            val image = fields["file"]
            val answer = if (language == null || image == null) error(4, "E201: a language (chs, cht, jpn, kor, eng) and a file are required")
                else recognize(image.toByteArray(Charsets.ISO_8859_1), language)
            var bytes = answer.toString().toByteArray(Charsets.UTF_8)
            if (exchange.requestHeaders.getFirst("Accept-Encoding").orEmpty().contains("gzip")) {
                bytes = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
                exchange.responseHeaders.add("Content-Encoding", "gzip")
            }
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    // Each part's name and content (bytes kept one char each); the CRLF before a boundary is not content.
    private fun parts(body: String, boundary: String): Map<String, String> = body.split("--$boundary").mapNotNull { part ->
        val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
        if (name == null || !part.contains("\r\n\r\n")) null else name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
    }.toMap()

    private fun recognize(image: ByteArray, language: String): JsonObject {
        val file = File.createTempFile("ocr", ".img")
        try {
            file.writeBytes(image)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", language).redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.reader(Charsets.UTF_8).readText()
            if (process.waitFor() != 0) return error(3, "E500: tesseract could not read the image")
            // Tesseract spaces out CJK characters; blank lines and the page's form feed go.
            val lines = text.lines().map { it.replace(cjkSpace, "").trim() }
            val answer = JsonObject()
            answer.add("ParsedResults", JsonArray().apply {
                add(JsonObject().apply { addProperty("ParsedText", lines.filter { it.isNotEmpty() }.joinToString("\n")); addProperty("FileParseExitCode", 1) })
            })
            answer.addProperty("OCRExitCode", 1)
            answer.addProperty("IsErroredOnProcessing", false)
            return answer
        } finally {
            file.delete()
        }
    }

    private fun error(exitCode: Int, message: String) = JsonObject().apply {
        addProperty("OCRExitCode", exitCode)
        addProperty("IsErroredOnProcessing", true)
        addProperty("ErrorMessage", message)
        addProperty("ErrorDetails", "OCR stand-in: exit code $exitCode")
    }
}
