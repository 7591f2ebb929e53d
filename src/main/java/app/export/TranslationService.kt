package app.export

import app.model.result.FanyiResult
import app.model.result.LanguagePair
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication
import org.jetbrains.anko.doAsync
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The translation and OCR servers' client. Their addresses are the "TranslationServer" and
 * "OcrServer" settings, by default the translation_server and ocr_server strings.
 */
object TranslationService {

    interface ResultCallback {
        fun onResult(result: FanyiResult?, error: Error?)
    }

    // The translator whose language codes the server takes; it answers a FanyiResult.
    const val translator = "fanyi"

    fun serverAddress(): String =
        AppPreferences.getStringPreference("TranslationServer", MainApplication.appContext.getString(R.string.translation_server))

    fun ocrServerAddress(): String =
        AppPreferences.getStringPreference("OcrServer", MainApplication.appContext.getString(R.string.ocr_server))

    /**
     * Sends the image and its OCR language code (chs, cht, jpn, kor, eng) as a multipart form to
     * the OCR server's /parse/image on the calling thread and returns the JSON answer
     * (ParseResponse), or null when the call fails.
     */
    fun ocrSpace(file: File, langCode: String): String? = try {
        val uploader = MultipartUploader(ocrServerAddress() + "/parse/image", "UTF-8")
        uploader.addFormField("language", langCode)
        uploader.addFilePart("file", file)
        uploader.finish().joinToString("\n")
    } catch (e: Exception) {
        null
    }

    /**
     * POSTs {"from", "to", "src"} (LanguagePair, the languages as codes) to the server's /translate
     * in the background and hands the answer to the callback there. A failed call or an answer
     * other than 200 gives a null result with an error; an answer carrying error_code gives the
     * result with an error.
     */
    fun translate(text: String, from: String, to: String, callback: ResultCallback) {
        val pair = LanguagePair()
        pair.fromLang = AppPreferences.getTranslationLanguageCode(from, translator)
        pair.toLang = AppPreferences.getTranslationLanguageCode(to, translator)
        pair.srcText = text
        doAsync {
            try {
                val connection = URL(serverAddress() + "/translate").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 30000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(pair.toJson().toByteArray(Charsets.UTF_8)) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    callback.onResult(null, Error("Translation server answered ${connection.responseCode}"))
                } else {
                    val result = FanyiResult.fromJson(connection.inputStream.bufferedReader(Charsets.UTF_8).readText())
                    callback.onResult(result, if (result?.errorCode != null) Error(result.errorMsg) else null)
                }
            } catch (e: Exception) {
                callback.onResult(null, Error(e.toString()))
            }
        }
    }
}
