package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.calvatix.cjkviewer.application.MainApplication;

import app.export.SearchTextCodec;
import app.model.Word;

/**
 * Same singleton and prebuilt-file pattern as the other dictionaries, over the JYUTPING table.
 */
public class JyutpingDatabase2 extends SQLiteOpenHelper { 

	public static String databaseName = "jyutping.db";
	public SQLiteDatabase database;
	public static JyutpingDatabase2 instance = null;

	public JyutpingDatabase2(Context ctx) {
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

	public static JyutpingDatabase2 getInstance (Context ctx) {
		if (instance == null) {
			instance = new JyutpingDatabase2(ctx);
		}
		return instance;
	}

	public static JyutpingDatabase2 getInstance () {
		return getInstance(MainApplication.appContext);
	}

	@Override
	public synchronized void close() {
		if(database != null){
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The word goes to MATCH encoded, as the rows are, and nothing is cached. Returns null unless
	 * one of the five shortest hits decodes to exactly the word.
	 */
	public Word lookupWord(String word) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;

		Word w = null;
		try{
			String query ="SELECT * FROM JYUTPING WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 5";

			cur = db.rawQuery(query, new String[] {SearchTextCodec.encode(word)});

			while (cur!= null && cur.moveToNext()) {

				w = new Word();
				w.kanji = SearchTextCodec.decode(cur.getString(0));
				// Only two columns are read; column 1 goes into tags.
				w.tags = cur.getString(1);

				if (w.kanji.equals(word)) {
					break;    
				}
				// only an exact match is returned
				w = null;
			}
			if (cur != null) {
				cur.close();
			}
		}catch (Throwable t){
			w = null;
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}
		return w;
	}
}
