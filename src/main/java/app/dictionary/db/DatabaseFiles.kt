/*
 * Copies a bundled asset database file into a directory on the device and checks whether the
 * configured database file exists. The companion's dbDirectory and dbName hold shared, mutable
 * state that fileExists reads. copyAssetDatabase takes its own path and name instead of these
 * fields.
 */
package app.dictionary.db

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream

class DatabaseFiles {
    companion object {

        var dbName: String = "clientdata.db"

        var dbDirectory: String = ""

        fun fileExists() : Boolean  {
            // The directory and name are joined with no separator, so dbDirectory must end with
            // one.
            val dbFile = File("$dbDirectory$dbName")
            Log.v("dbFile", dbFile.toString()+"   "+dbFile.exists())
            return dbFile.exists()
        }

        fun copyAssetDatabase(context: Context, dbPath: String, dbName: String) {
            try {
                // The asset name is also used as the output file name. FileOutputStream truncates
                // any existing file, so a copy replaces the previous contents.
                context.assets.open(dbName).use { inputStream ->

                    val outputFileName = dbPath + dbName

                    FileOutputStream(outputFileName).use { outputStream ->

                        val buff = ByteArray(1024)

                        var length = inputStream.read(buff)

                        // read returns -1 at end of stream, which ends the loop.
                        while (length > 0) {
                            outputStream.write(buff, 0, length)
                            length = inputStream.read(buff)
                        }

                        outputStream.flush()
                    }
                }


            } catch (ex: Exception) {
                // Any failure is only logged, so callers cannot tell whether the copy succeeded.
                Log.e("DBOpenException", "exception: " + ex.localizedMessage)
            }


        }
    }
}
