package app.export

import app.model.result.FanyiResult
import app.model.result.LanguagePair
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication
import org.jetbrains.anko.doAsync
import java.net.HttpURLConnection
import java.net.URL

/**
 * The translation server's client. Its address is the "TranslationServer" setting, by default the
 * translation_server string.
 */
object TranslationService {

    interface ResultCallback {
        fun onResult(result: FanyiResult?, error: Error?)
    }

    // The translator whose language codes the server takes; it answers a FanyiResult.
    const val translator = "fanyi"

    fun serverAddress(): String =
        AppPreferences.getStringPreference("TranslationServer", MainApplication.appContext.getString(R.string.translation_server))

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
