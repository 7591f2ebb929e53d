/*
 * Abstract Room database type for dictionary data. It adds nothing beyond RoomDatabase.
 */
package com.calvatix.cjkviewer.activities.data.sqlite.dictionary

import androidx.room.RoomDatabase

abstract class DictionaryDatabase: RoomDatabase()
