/*
 * Opens a prebuilt SQLite dictionary through one shared helper and answers Cantonese lookups
 * against its DICTIONARY table. Each query sends the word through SearchTextCodec.encode, runs a
 * full-text MATCH ordered by key length, and decodes column 0 back before comparing or returning
 * it. lookupWord wants one exact entry and keeps it in LookupCache, while searchWords returns
 * every hit up to a cap.
 */
package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.calvatix.cjkviewer.application.MainApplication;

import app.export.SearchTextCodec;
import app.model.Word;

import java.util.ArrayList;

public class CantoneseDatabase extends SQLiteOpenHelper { 

	public static String databaseName = "cantonskilldictionary.db";
	public SQLiteDatabase database;
	/**
	 * Created by the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	public static CantoneseDatabase instance = null;

	public CantoneseDatabase(Context ctx) {
		super(ctx, databaseName, null, 1);
		String databasePath = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// Do something for 17 and above versions
			databasePath = ctx.getApplicationInfo().dataDir + "/databases/";
		}
		else
		{
			// do something for phones running an SDK before 17
			databasePath  = "/data/data/" + ctx.getPackageName() + "/databases/";
		}
	}

	public static CantoneseDatabase getInstance (Context ctx) {
		if (instance == null) {
			instance = new CantoneseDatabase(ctx);
		}
		return instance;
	}

	/**
	 * Falls back on the application context held by MainApplication.
	 */
	public static CantoneseDatabase getInstance () {
		return getInstance(MainApplication.appContext);
	}

	@Override
	public synchronized void close() {
		if(database != null){
			database.close();
		}
		super.close();
	}

	/**
	 * No schema is created or migrated here; the queries assume the DICTIONARY table already
	 * exists at version 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Word lookupWord(String word) {
		// A cached hit skips the database entirely; the cache key is the raw, unencoded word.
		if (LookupCache.getInstance ().getEntries ().containsKey (word)) {
			return LookupCache.getInstance ().getEntries ().get (word);
		}
		String encodedWord = SearchTextCodec.encode(word);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;

		Word w = null;
		try{
			// Only the five rows with the shortest keys are read, so an exact entry must rank
			// among them to be found.
			String query ="SELECT * FROM " +
					"DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5";

			cur = db.rawQuery(query, new String[] {encodedWord});

			while (cur!= null && cur.moveToNext()) {
				w = new Word();
				w.kanji = SearchTextCodec.decode(cur.getString(0));
				w.pronunciation = cur.getString(1);
				w.tags = cur.getString(2);
				// Columns 3 and 4 are read but not stored on the Word.
				cur.getString(3);
				cur.getString(4);
				w.definition = cur.getString(5);

				// The decoded key is compared with the caller's word, and only that exact hit is
				// cached.
				if (w.kanji.equals(word)) {
					LookupCache.getInstance ().getEntries ().put (w.kanji, w);
					break;
				}
				// only an exact match is returned
				w = null;
			}
			if (cur != null) {
				cur.close();
			}
		}catch (Throwable t){
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return w;
	}

	public ArrayList<Word> searchWords(String word) {

		word = SearchTextCodec.encode(word);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		ArrayList<Word> definitions = new ArrayList<Word>();
		try{

			// Unlike lookupWord, every row up to 200 is kept, shortest keys first, and nothing is
			// cached; no hits gives an empty list.
			String query ="SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 200";

			cur = db.rawQuery(query, new String[] {word});

			while (cur!= null && cur.moveToNext()) {

				Word w = new Word();
				w.kanji = SearchTextCodec.decode(cur.getString(0));
				w.pronunciation = cur.getString(1);
				w.tags = cur.getString(2);
				cur.getString(3);
				cur.getString(4);
				w.definition = cur.getString(5);

				definitions.add(w);

			}
			if (cur != null) {
				cur.close();
			}
		}catch (Throwable t){
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return definitions;
	}
}
