/*
 * Builds the Room open helper for a database that holds one FTS4 virtual table, DICTIONARY, with
 * six text columns. createOpenHelper wires a RoomOpenHelper delegate, which creates, drops, checks
 * and opens the schema, into the configured SQLite helper factory. When the database opens, the
 * delegate hands it to the base class and starts invalidation tracking on DICTIONARY.
 */
package com.calvatix.cjkviewer.activities.data.sqlite.dictionary;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.FtsTableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Room database over the full-text DICTIONARY table of dictionary.db and cantonskilldictionary.db,
 * at schema version 1.
 */
public final class DictionaryDatabase_Impl extends DictionaryDatabase {
  /**
   * Shared by createAllTables and validateMigration, so the table that gets created and the table
   * a migration is checked against come from the same SQL.
   */
  private static final String CREATE_DICTIONARY = "CREATE VIRTUAL TABLE IF NOT EXISTS `DICTIONARY` USING FTS4(`KEY_WORD`, `KEY_PINYIN`, `KEY_JYUTPING`, `KEY_ONREADING`, `KEY_KUNREADING`, `KEY_MEANING`)";

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL(CREATE_DICTIONARY);
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Records the schema identity hash, the same value passed to RoomOpenHelper below,
            // which Room compares on each open to detect a schema that does not match this code.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c1c6f3b0f2e4d7a9a3e8b1d2c4f6a80\")");
          }

          @Override
          public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `DICTIONARY`");
          }

          @Override
          public void onCreate(SupportSQLiteDatabase db) {
          }

          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            DictionaryDatabase_Impl.this.mDatabase = db;
            DictionaryDatabase_Impl.this.internalInitInvalidationTracker(db);
          }

          @Override
          public void validateMigration(SupportSQLiteDatabase db) {
            FtsTableInfo expected = new FtsTableInfo("DICTIONARY", new HashSet<String>(Arrays.asList("KEY_WORD",
                "KEY_PINYIN", "KEY_JYUTPING", "KEY_ONREADING", "KEY_KUNREADING", "KEY_MEANING")), CREATE_DICTIONARY);
            FtsTableInfo found = FtsTableInfo.read(db, "DICTIONARY");
            // The comparison covers both the column set and the create statement, so a migrated
            // table with other columns or other FTS options stops the open with this exception.
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle DICTIONARY.\n Expected:\n" + expected + "\n Found:\n" + found);
          }
        }, "5c1c6f3b0f2e4d7a9a3e8b1d2c4f6a80", "5c1c6f3b0f2e4d7a9a3e8b1d2c4f6a80");
    SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    configBuilder.name(configuration.name);
    configBuilder.callback(openHelper);
    return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the virtual table and its schema.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `DICTIONARY`");
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "DICTIONARY");
  }
}
