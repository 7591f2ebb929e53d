/*
 * Builds the SQLite open helper for the Korean dictionary database, whose one table stores a word
 * as primary key plus twelve non-null text fields per entry. createOpenHelper pairs a
 * RoomOpenHelper with an anonymous delegate holding the schema's create, drop, check and lifecycle
 * hooks, and gives it to the configured helper factory as its callback. onOpen records the
 * connection and starts the invalidation tracker over KOREAN_DICTIONARY, which clearAllTables
 * empties without dropping it.
 */
package com.calvatix.cjkviewer.activities.data.sqlite.koreandictionary;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class KoreanDictionaryDatabase_Impl extends KoreanDictionaryDatabase {
  
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(SupportSQLiteDatabase db) {
            // Every column is TEXT NOT NULL, so a row with a null field fails the constraint.
            // validateMigration expects exactly these thirteen columns, so any edit here must be
            // mirrored there and in the identity hash.
            db.execSQL("CREATE TABLE IF NOT EXISTS `KOREAN_DICTIONARY` (`WORD` TEXT NOT NULL, `POS` TEXT NOT NULL, `DEFS` TEXT NOT NULL, `ROMAJA` TEXT NOT NULL, `HANJA` TEXT NOT NULL, `CONJ` TEXT NOT NULL, `NOTES` TEXT NOT NULL, `TAGS` TEXT NOT NULL, `SYNS` TEXT NOT NULL, `ANTS` TEXT NOT NULL, `RELS` TEXT NOT NULL, `CF` TEXT NOT NULL, `DERS` TEXT NOT NULL, PRIMARY KEY(`WORD`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"01e9c2f4a6632e7132824cc2d9e78f6e\")");
          }
          
          @Override
          public void dropAllTables(SupportSQLiteDatabase db) {
            // Only the data table is dropped; room_master_table survives and is rewritten by the
            // INSERT OR REPLACE in createAllTables.
            db.execSQL("DROP TABLE IF EXISTS `KOREAN_DICTIONARY`");
          }
          
          @Override
          public void onCreate(SupportSQLiteDatabase db) {
            // Callbacks fire in list order, and a null list is skipped.
            if (KoreanDictionaryDatabase_Impl.this.mCallbacks != null) {
              int size = KoreanDictionaryDatabase_Impl.this.mCallbacks.size();
              for (int j = 0; j < size; j++)
                KoreanDictionaryDatabase_Impl.this.mCallbacks.get(j).onCreate(db); 
            } 
          }
          
          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            KoreanDictionaryDatabase_Impl.this.mDatabase = db;
            KoreanDictionaryDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (KoreanDictionaryDatabase_Impl.this.mCallbacks != null) {
              int size = KoreanDictionaryDatabase_Impl.this.mCallbacks.size();
              for (int j = 0; j < size; j++)
                KoreanDictionaryDatabase_Impl.this.mCallbacks.get(j).onOpen(db); 
            } 
          }
          
          @Override
          public void validateMigration(SupportSQLiteDatabase db) {
            // The map is sized for the thirteen columns expected below.
            HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(13);
            columns.put("WORD", new TableInfo.Column("WORD", "TEXT", true, 1));
            columns.put("POS", new TableInfo.Column("POS", "TEXT", true, 0));
            columns.put("DEFS", new TableInfo.Column("DEFS", "TEXT", true, 0));
            columns.put("ROMAJA", new TableInfo.Column("ROMAJA", "TEXT", true, 0));
            columns.put("HANJA", new TableInfo.Column("HANJA", "TEXT", true, 0));
            columns.put("CONJ", new TableInfo.Column("CONJ", "TEXT", true, 0));
            columns.put("NOTES", new TableInfo.Column("NOTES", "TEXT", true, 0));
            columns.put("TAGS", new TableInfo.Column("TAGS", "TEXT", true, 0));
            columns.put("SYNS", new TableInfo.Column("SYNS", "TEXT", true, 0));
            columns.put("ANTS", new TableInfo.Column("ANTS", "TEXT", true, 0));
            columns.put("RELS", new TableInfo.Column("RELS", "TEXT", true, 0));
            columns.put("CF", new TableInfo.Column("CF", "TEXT", true, 0));
            columns.put("DERS", new TableInfo.Column("DERS", "TEXT", true, 0));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
            // The empty foreign-key and index sets mean the table is expected to have neither.
            TableInfo expected = new TableInfo("KOREAN_DICTIONARY", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "KOREAN_DICTIONARY");
            // On a mismatch the open aborts, and the message holds both the expected and the found
            // table description.
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle KOREAN_DICTIONARY(com.calvatix.cjkviewer.activities.data.sqlite.koreandictionary.definition.SQLKoreanDefinition).\n Expected:\n" + expected + "\n" + " Found:\n" + found); 
          }
        },"01e9c2f4a6632e7132824cc2d9e78f6e", "d6854ad1891e97e32bf72e6bace5f683");
    SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    configBuilder.name(configuration.name);
    configBuilder.callback(openHelper);
    // The helper factory decides how the file named configuration.name is opened; the
    // RoomOpenHelper only supplies the lifecycle callbacks.
    return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
  }
  
  @Override
  public void clearAllTables() {
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `KOREAN_DICTIONARY`");
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Writes to KOREAN_DICTIONARY are the only changes this tracker reports to observers.
    return new InvalidationTracker(this, "KOREAN_DICTIONARY");
  }
}
