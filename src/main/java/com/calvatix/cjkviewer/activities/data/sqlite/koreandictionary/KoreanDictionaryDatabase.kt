/*
 * Declares an abstract Room database subclass that adds no members of its own.
 */
package com.calvatix.cjkviewer.activities.data.sqlite.koreandictionary

import androidx.room.RoomDatabase

abstract class KoreanDictionaryDatabase : RoomDatabase() {
}
