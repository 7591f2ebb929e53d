package com.calvatix.cjkviewer

import android.os.Looper
import app.dictionary.CantoneseDatabase
import app.dictionary.DictionaryDatabase2
import app.dictionary.JyutpingDatabase2
import app.dictionary.KoreanDatabase
import app.dictionary.db.DatabaseFiles
import com.calvatix.cjkviewer.application.MainApplication
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Installs the asset dictionaries into this test's data folder the way DictionaryDatabases does,
 * and drops the database singletons: Robolectric gives each test its own data folder, while the
 * app's singletons would live on from the test before.
 */
fun installDictionaries() {
    val context = MainApplication.appContext
    KoreanDatabase.instance = null; JyutpingDatabase2.instance = null; CantoneseDatabase.instance = null; DictionaryDatabase2.instance = null
    val dir = File(context.applicationInfo.dataDir, "databases").apply { mkdirs() }.path + "/"
    for (db in listOf("dictionary.db", "cantonskilldictionary.db", "jyutping.db", "koreandictionary.db")) DatabaseFiles.copyAssetDatabase(context, dir, db)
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
