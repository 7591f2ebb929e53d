/*
 * Builds the SQLite open helper for the Jyutping database, a one-table schema keyed by word.
 * createOpenHelper wraps a RoomOpenHelper around an anonymous delegate whose hooks create, drop,
 * check and announce the schema, then passes it as the callback to the configured open-helper
 * factory. The delegate's onOpen stores the live connection and starts the invalidation tracker,
 * which watches only the Jyutping table, the same table clearAllTables empties.
 */
package com.calvatix.cjkviewer.activities.data.sqlite.jyutping;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class JyutpingDatabase_Impl extends JyutpingDatabase {
  
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. RoomOpenHelper checks the identity hash stored in
    // room_master_table against the first hash string passed after the delegate, so that string
    // and the one inserted in createAllTables must stay identical whenever the schema changes.
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `Jyutping` (`KEY_WORD` TEXT NOT NULL, `KEY_JYUTPING` TEXT NOT NULL, PRIMARY KEY(`KEY_WORD`))");
            // The master table holds one row, at the fixed id below, recording which schema
            // created the file.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ba96c042e983a7fb39e74261ac5f677\")");
          }
          
          @Override
          public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `Jyutping`");
          }
          
          @Override
          public void onCreate(SupportSQLiteDatabase db) {
            if (JyutpingDatabase_Impl.this.mCallbacks != null) {
              int size = JyutpingDatabase_Impl.this.mCallbacks.size();
              for (int j = 0; j < size; j++)
                JyutpingDatabase_Impl.this.mCallbacks.get(j).onCreate(db); 
            } 
          }
          
          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            // The connection is stored before the tracker is initialised and before any callback
            // runs, so callbacks see a ready database.
            JyutpingDatabase_Impl.this.mDatabase = db;
            JyutpingDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (JyutpingDatabase_Impl.this.mCallbacks != null) {
              int size = JyutpingDatabase_Impl.this.mCallbacks.size();
              for (int j = 0; j < size; j++)
                JyutpingDatabase_Impl.this.mCallbacks.get(j).onOpen(db); 
            } 
          }
          
          @Override
          public void validateMigration(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(2);
            // The last argument is the column's position in the primary key: 1 for KEY_WORD, the
            // only key column, and 0 for a column outside the key.
            columns.put("KEY_WORD", new TableInfo.Column("KEY_WORD", "TEXT", true, 1));
            columns.put("KEY_JYUTPING", new TableInfo.Column("KEY_JYUTPING", "TEXT", true, 0));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
            TableInfo expected = new TableInfo("Jyutping", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "Jyutping");
            if (!expected.equals(found))
              throw new IllegalStateException("Migration didn't properly handle Jyutping(com.calvatix.cjkviewer.activities.data.sqlite.jyutping.definition.SQLJyutpingDefinition).\n Expected:\n" + expected + "\n" + " Found:\n" + found); 
          }
        },"0ba96c042e983a7fb39e74261ac5f677", "bf264f4db157259c145c8da9d48e701d");
    SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    configBuilder.name(configuration.name);
    configBuilder.callback(openHelper);
    return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
  }
  
  @Override
  public void clearAllTables() {
    // Deletes rows only; the table and the master row stay, so nothing is re-created or migrated
    // afterwards.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Jyutping`");
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Jyutping");
  }
}
