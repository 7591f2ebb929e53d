/*
 * Tests HelloCjkActivity's photo text recognition against local translation and OCR HTTP servers.
 * startServers opens them on free ports and points the app at them through preferences, and
 * stopServers closes every server in the list, including any a test adds. ocr() presses an OCR
 * button, picks camera or gallery, and returns the intent started for a result. The tests answer
 * that intent with a PNG drawn by png(). They cover a camera photo becoming a translated row, how
 * the multipart body ends, and the dialogs for a blank image and for a failed server call.
 */
package com.calvatix.cjkviewer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import app.export.MultipartUploader
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.activities.HelloCjkActivity
import com.calvatix.cjkviewer.application.MainApplication
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.OcrServer
import standin.TranslationServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrTest {
    /**
     * Index 0 is the translation server and index 1 the OCR server. The last test stops index 1 to
     * make the OCR call fail.
     */
    private val servers = ArrayList<HttpServer>()

    @Before
    fun startServers() {
        servers.add(TranslationServer.start(0))
        servers.add(OcrServer.start(0))
        // Each port is read back from its started server, since port 0 left the choice to the
        // system.
        AppPreferences.setStringPreference("TranslationServer", "http://127.0.0.1:${servers[0].address.port}")
        AppPreferences.setStringPreference("OcrServer", "http://127.0.0.1:${servers[1].address.port}")
    }

    @After
    fun stopServers() = servers.forEach { it.stop(0) }

    // A white PNG with the text printed large in black.
    private fun png(text: String): ByteArray {
        // 900 by 200 pixels, with 96-pixel text on a baseline at y 135, so the line fits. The
        // default Paint draws black, and PNG keeps the image lossless.
        val bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.drawText(text, 30f, 135f, Paint().apply { textSize = 96f })
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    // Presses an OCR button and chooses the camera (0) or the gallery (1).
    private fun ocr(a: HelloCjkActivity, button: Int, source: Int): Intent? {
        a.findViewById<View>(button).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source)
        // May be null: in the camera test the first press only asks for permission, and the camera
        // intent is read after the grant.
        return shadowOf(a).nextStartedActivityForResult?.intent
    }

    /**
     * Hands await a check that yields the latest dialog's message only once it starts with text,
     * and null otherwise.
     */
    private fun awaitDialog(text: String) = await { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }?.takeIf { it.startsWith(text) } }

    @Test
    fun photoWithTextBecomesATranslatedRow() {
        AppPreferences.setFromLanguage(MainApplication.appContext, "Korean")
        AppPreferences.setToLanguage(MainApplication.appContext, "English")
        val a = Robolectric.buildActivity(HelloCjkActivity::class.java).setup().get()
        ocr(a, R.id.btnToOCR, 0)
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grants are set on the shadow before the result is delivered with cameraRequestCode.
        // After that the activity starts the camera for a result.
        a.onRequestPermissionsResult(a.cameraRequestCode, arrayOf(), intArrayOf(0, 0))
        val camera = shadowOf(a).nextStartedActivityForResult.intent
        // Nothing writes the photo here, so the test fills imageFile with the PNG itself and then
        // returns RESULT_OK with no data.
        a.imageFile!!.writeBytes(png("HELLO FRIEND"))
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        // Takes the first row only once its translation has been filled in.
        val row = await { a.translatingFragment.translates.firstOrNull()?.takeIf { it.dst.isNotEmpty() } }
        assertEquals("HELLO FRIEND" to "안녕하세요 친구", row.src to row.dst)
        assertEquals("eng", a.ocrLanguage)
        // The captured image file must be deleted after it is read.
        assertFalse(a.imageFile!!.exists())
    }

    @Test
    fun theLastPartEndsRightBeforeTheClosingBoundary() {
        var body = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }.also { servers.add(it) }
        // Keeps the raw request body. The reply has status 200 and no body, since length -1 means
        // none.
        server.createContext("/") { body = String(it.requestBody.readBytes()); it.sendResponseHeaders(200, -1); it.close() }
        val uploader = MultipartUploader("http://127.0.0.1:${server.address.port}/", "UTF-8")
        uploader.addFormField("language", "eng")
        uploader.finish()
        // The field value must be followed by CRLF, then the closing boundary with its two
        // trailing dashes, then a final CRLF.
        assertTrue(body.endsWith("\r\n\r\neng\r\n--${uploader.boundary}--\r\n"))
    }

    @Test
    fun imageWithoutTextOrFailedCallShowsADialog() {
        // With storage already granted, the gallery choice starts its picker at once, so ocr()
        // returns an intent to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = Robolectric.buildActivity(HelloCjkActivity::class.java).setup().get()
        val picked = Uri.parse("content://media/external/images/media/1")
        shadowOf(a.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(png("")) }
        shadowOf(a).receiveResult(ocr(a, R.id.btnToOCR, 1), Activity.RESULT_OK, Intent().setData(picked))
        awaitDialog("Unable to recognize any text in the image.")
        // Recognizing nothing in the blank image brings up this dialog, and the OCR language used
        // for the gallery pick here is cht.
        assertEquals("cht", a.ocrLanguage)

        servers[1].stop(0)
        shadowOf(a).receiveResult(ocr(a, R.id.btnToOCR, 1), Activity.RESULT_OK, Intent().setData(picked))
        // With the OCR server stopped the call fails, the apology dialog appears, and no row is
        // added.
        awaitDialog("Hello CJK apologize for the inconvenience.")
        assertTrue(a.translatingFragment.translates.isEmpty())
    }
}
