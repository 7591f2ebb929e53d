// Stand-in for the translation server that app.export.TranslationService calls, which is not
// reachable here: an HTTP server on 127.0.0.1 that translates word by word from the glossary
// beside it (translation_glossary.tsv: a header of language codes, then one word per line in each
// language) and passes unknown words through. Started by the tests and the start runner.
// Protocol: POST /translate {"from": code, "to": code, "src": text} (codes as
// AppPreferences.getTranslationLanguageCode gives them for the "fanyi" translator: en, zh, yue, jp,
// kor) answers 200 {"api": "bdt", "trans_result": {"dst": translation}} (FanyiResult).
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object TranslationServer {
    const val PORT = 8765

    // A word of a script written with spaces; any other character is a word by itself.
    private val spacedWord = Regex("[\\p{IsLatin}\\p{IsHangul}']+")
    private val piece = Regex("[\\p{IsLatin}\\p{IsHangul}']+|\\S")

    /** Port 0 takes a free port: read it back from the server's address. */
    fun start(port: Int = PORT, glossary: File = File("stubs/standin/translation_glossary.tsv")): HttpServer {
        val rows = glossary.readLines(Charsets.UTF_8).filter { it.isNotBlank() }.map { it.split("\t") }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/translate") { exchange ->
            val request = JsonParser.parseString(exchange.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject
            val dst = translate(rows, request.get("src").asString, request.get("from").asString, request.get("to").asString)
            val answer = JsonObject()
            answer.addProperty("api", "bdt")
            answer.add("trans_result", JsonObject().apply { addProperty("dst", dst) })
            val bytes = answer.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    /** Replaces each longest run of words the glossary knows; a language it lacks leaves the text. */
    fun translate(rows: List<List<String>>, text: String, from: String, to: String): String {
        val f = rows[0].indexOf(from)
        val t = rows[0].indexOf(to)
        if (f < 0 || t < 0) return text
        val glossary = rows.drop(1).associate { it[f].lowercase() to it[t] }
        val pieces = piece.findAll(text).map { it.value }.toList()
        val out = ArrayList<String>()
        var i = 0
        while (i < pieces.size) {
            val end = (pieces.size downTo i + 1).firstOrNull { glossary.containsKey(join(pieces.subList(i, it)).lowercase()) }
            out.add(if (end == null) pieces[i] else glossary.getValue(join(pieces.subList(i, end)).lowercase()))
            i = end ?: (i + 1)
        }
        return join(out)
    }

    // Two spaced-script words get a space between them; everything else is joined directly.
    private fun join(words: List<String>): String = words.fold("") { a, b ->
        if (a.isNotEmpty() && spacedWord.matches(a.takeLast(1)) && spacedWord.matches(b.take(1))) "$a $b" else a + b
    }
}
