/*
 * Runs on an Anko background thread: turns the gallery or camera image into a bitmap, saves a
 * compressed copy, runs TranslationService.ocrSpace on it with the language from preferences and
 * parses the JSON reply. Outcomes are posted to the UI thread, where each branch logs the attempt,
 * dismisses the progress hud and shows a dialog or calls translateText. The temporary files are
 * deleted on the background thread right after posting; the posted blocks read only parsed text,
 * never these files.
 */
package com.calvatix.cjkviewer.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import app.export.DialogHelper
import app.export.StorageUtils
import app.export.TranslationService
import app.model.ocr.ParseResponse
import app.prefs.AppPreferences

import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import java.util.Locale

// Loads the captured or picked image, runs OCR on it and passes the recognized text on
class OcrImageProcessor(
    private val activity: HelloCjkActivity,
    private val requestCode: Int,
    private val uri: Uri?,
    private val hud: KProgressHUD
) : Function1<AnkoAsyncContext<HelloCjkActivity>, Unit> {
    
    override fun invoke(receiver: AnkoAsyncContext<HelloCjkActivity>) {
        // These options reach only the camera decode; the gallery path loads through MediaStore
        // without them.
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        
        // Load bitmap based on source (camera or gallery)
        val bitmap = when {
            // Gallery results need a non-null uri and camera results need the activity's
            // imageFile; any other request code leaves bitmap null.
            requestCode == activity.galleryRequestCode && uri != null ->
                MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri)
            requestCode == activity.cameraRequestCode && activity.imageFile != null ->
                BitmapFactory.decodeFile(activity.imageFile!!.getAbsolutePath(), options)
            else -> null
        }
        
        // This compressed copy, not the source image, is the file sent to OCR.
        val outputFile = StorageUtils.saveCompressed(activity, bitmap, "optimized.png")
        val fileUri = Uri.parse("file://" + outputFile.getAbsolutePath())
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri))
        
        // Preference "FromOCR" defaults to "cantonese" and is lowercased before being mapped to an
        // OCR code, which is also kept on activity.ocrLanguage.
        val language = AppPreferences.getStringPreference("FromOCR", "cantonese").lowercase(Locale.getDefault())
        
        activity.ocrLanguage = AppPreferences.getOcrLanguageCode(language, true)
        val ocrResult = TranslationService.ocrSpace(outputFile, activity.ocrLanguage)
        
        // A null reply gets its own branch below; a non-null one is parsed with Gson before
        // switching threads.
        if (ocrResult != null) {
            val parseResponse = Gson().fromJson(ocrResult, ParseResponse::class.java)
            
            receiver.uiThread {
                val parsedText = parseResponse.getParsedText()
                
                // Any error field or the error flag counts as failure, even if some text was
                // parsed.
                if (parseResponse.errorMessage != null || parseResponse.errorDetails != null || parseResponse.isErrored) {
                    activity.logOcrResult(
                        parsedText,
                        if (requestCode != activity.cameraRequestCode) "Photo" else "Camera",
                        "Failed"
                    )
                    // hud.dismiss() runs on every outcome, before the dialog or the translation
                    // starts.
                    hud.dismiss()
                    DialogHelper.showOkDialog(
                        activity, "OCR Failed!",
                        "Hello CJK apologize for the inconvenience. Please try again later.",
                        NoOpClickListener
                    )
                } else if (parsedText.isEmpty()) {
                    // Reached only when no error is reported but no text was recognized, so the
                    // message asks for a different image.
                    activity.logOcrResult(
                        parsedText,
                        if (requestCode != activity.cameraRequestCode) "Photo" else "Camera",
                        "Failed"
                    )
                    hud.dismiss()
                    DialogHelper.showOkDialog(
                        activity, "OCR Failed!",
                        "Unable to recognize any text in the image. Please try a different image.",
                        OcrErrorClickListener
                    )
                } else {
                    hud.dismiss()
                    // Only this branch continues, passing the request code on with the recognized
                    // text.
                    activity.translateText(requestCode, parsedText)
                }
                Unit
            }
        } else {
            receiver.uiThread {
                // Same label rule written the other way round: camera gives "Camera", anything
                // else "Photo".
                activity.logOcrResult(
                    "",
                    if (requestCode == activity.cameraRequestCode) "Camera" else "Photo",
                    "Failed"
                )
                hud.dismiss()
                DialogHelper.showOkDialog(
                    activity, "OCR Failed!",
                    "Hello CJK apologize for the inconvenience. Please try again later.",
                    OcrNoResponseClickListener
                )
                Unit
            }
        }
        
        // Clean up camera file if applicable
        if (requestCode == activity.cameraRequestCode && 
            activity.imageFile != null && activity.imageFile!!.exists()) {
            // Only camera captures are deleted; a gallery original is left in place.
            activity.imageFile!!.delete()
            val cleanUri = Uri.parse("file://" + activity.imageFile!!.getAbsolutePath())
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cleanUri))
        }
        
        // Clean up output file
        if (outputFile.exists()) {
            // The compressed copy is removed whatever the OCR outcome.
            outputFile.delete()
            val cleanUri = Uri.parse("file://" + outputFile.getAbsolutePath())
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cleanUri))
        }
    }
}
