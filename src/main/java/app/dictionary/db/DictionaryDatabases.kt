/*
 * Opens the four bundled dictionary databases once per process when the singleton is first
 * created. Each openDatabase call copies the asset file into the app's databases directory and
 * then builds a Room database over it.
 */
package app.dictionary.db

import android.content.Context
import app.favorites.SingletonHolder
import com.calvatix.cjkviewer.activities.data.sqlite.dictionary.DictionaryDatabase
import com.calvatix.cjkviewer.activities.data.sqlite.jyutping.JyutpingDatabase
import com.calvatix.cjkviewer.activities.data.sqlite.koreandictionary.KoreanDictionaryDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import java.io.IOException

class DictionaryDatabases private constructor(val context: Context) {

    /**
     * Instances come through SingletonHolder, which is given the private constructor.
     */
    companion object : SingletonHolder<DictionaryDatabases, Context>(::DictionaryDatabases)

    /**
     * The opened databases are held only in local values and are not kept as properties.
     */
    init {
        val dictionary = openDatabase(DictionaryDatabase::class.java,"dictionary.db")
        val cantoneseDictionary = openDatabase(DictionaryDatabase::class.java,"cantonskilldictionary.db")
        val korean = openDatabase(KoreanDictionaryDatabase::class.java,"koreandictionary.db")
        val jyutping = openDatabase(JyutpingDatabase::class.java,"jyutping.db")
    }

    /**
     * Returns the built database typed as RoomDatabase rather than T.
     */
    fun <T : RoomDatabase> openDatabase(klass: Class<T>, dbName: String): RoomDatabase {

        // Passed to copyAssetDatabase, which appends dbName directly, so the trailing slash is
        // required.
        val dbDirectory = "${context.applicationInfo.dataDir}/databases/"
        val file = context.getDatabasePath(dbName)

        if (!file.exists()) {
            // Copy db file to the internal database path
            try {
                // Opening and closing an empty database first creates the databases directory, so
                // the copy's FileOutputStream can write there.
                val db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
                db?.close()

                // This logs the file named by DatabaseFiles' own fields, not dbName here.
                DatabaseFiles.fileExists()

                DatabaseFiles.copyAssetDatabase(context, dbDirectory, dbName)
                // Queries may run on the main thread. An empty version list is passed to
                // fallbackToDestructiveMigrationFrom.
                val database = Room.databaseBuilder(context, klass, dbName).allowMainThreadQueries().fallbackToDestructiveMigrationFrom(*intArrayOf()).build()
                DatabaseFiles.fileExists()
                return database


            } catch (exception: IOException) {
                // copyAssetDatabase catches its own exceptions, so this only covers IOExceptions
                // thrown by the other calls.
                throw RuntimeException( "Error creating source database", exception)
            }
        } else {

            DatabaseFiles.fileExists()

            // The asset is copied again even when the file already exists.
            DatabaseFiles.copyAssetDatabase(context, dbDirectory, dbName)
            val database = Room.databaseBuilder(context, klass, dbName).allowMainThreadQueries().fallbackToDestructiveMigrationFrom(*intArrayOf()).build()
            DatabaseFiles.fileExists()
            return database

        }
    }
}
