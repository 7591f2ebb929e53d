package com.calvatix.cjkviewer

import android.os.Looper
import app.dictionary.CantoneseDatabase
import app.dictionary.DictionaryDatabase2
import app.dictionary.JyutpingDatabase2
import app.dictionary.KoreanDatabase
import app.dictionary.db.DictionaryDatabases
import com.calvatix.cjkviewer.application.MainApplication
import org.robolectric.Shadows.shadowOf

/**
 * Installs the asset dictionaries as the app does and opens every dictionary singleton now, so
 * all of them use this test's data folder (Robolectric gives each test its own, while the app's
 * singletons live on for the whole class).
 */
fun installDictionaries() {
    val context = MainApplication.appContext
    DictionaryDatabases.getInstance(context)
    DictionaryDatabase2.getInstance(context).readableDatabase
    CantoneseDatabase.getInstance(context).readableDatabase
    JyutpingDatabase2.getInstance(context).readableDatabase
    KoreanDatabase.getInstance(context).readableDatabase
}

/** Runs the main looper until value gives non-null, letting background work finish. */
fun <T> await(value: () -> T?): T {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}
