/*
 * Manages a Korean dictionary that ships as an asset and is copied into the app's databases
 * directory, then answers lookups and full-text searches on its KOREAN_DICTIONARY table.
 * prepareDatabase copies the asset in when the file is absent, and onCreate and onUpgrade create
 * nothing themselves. Queries store and compare words in SearchTextCodec-encoded form and decode
 * column 0 into each WordDefinitions. Both searchWords methods sort hits into exact, near and
 * contains groups and drop any row that falls in none of them.
 */
package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.calvatix.cjkviewer.application.MainApplication;

import app.export.LanguageUtils;
import app.export.SearchTextCodec;
import app.translate.dictionary.WordDefinitions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class KoreanDatabase extends SQLiteOpenHelper { 
  //The Android's default system path of application database.
  public static String dataPath = ""; 
  public static String databaseName = "koreandictionary.db";
  public SQLiteDatabase database;
  public static KoreanDatabase instance = null;

  /**
   * Kept for reading assets in copyDatabaseFromAssets.
   */
  public final Context context; 

  public KoreanDatabase(Context ctx) {
    super(ctx, databaseName, null, 1);
    // The directory goes into the static dataPath with a trailing slash, so databaseExists and
    // copyDatabaseFromAssets can append databaseName; each new instance rewrites it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      // Do something for 17 and above versions
      dataPath = ctx.getApplicationInfo().dataDir + "/databases/";
    }
    else
    {
      // do something for phones running an SDK before 17
      dataPath  = "/data/data/" + ctx.getPackageName() + "/databases/";
    }
    this.context = ctx; 
  }

  /**
   * Synchronized, so concurrent first calls build only one helper; the first context passed is the
   * one kept.
   */
  public static synchronized KoreanDatabase getInstance (Context ctx) {
    if (instance == null) {
      instance = new KoreanDatabase(ctx);
    }
    return instance;
  }

  public static KoreanDatabase getInstance() {
    return getInstance(MainApplication.appContext);
  }

  /**
   * Copies the asset named databaseName over the file at dataPath plus databaseName in 1024-byte
   * chunks; try-with-resources closes both streams even when a read or write throws, and the
   * IOException reaches the caller.
   */
  public final void copyDatabaseFromAssets() throws IOException{
    InputStream input = context.getAssets().open(databaseName);
    String outputFileName =  dataPath+databaseName;
    try (input; OutputStream output = new FileOutputStream(outputFileName)) {

      byte[] buffer = new byte[1024];
      int length;
      // read returns -1 at the end of the stream, which ends the loop.
      while ((length = input.read(buffer))>0){
        output.write(buffer, 0, length);
      }

      output.flush();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  @Override
  public synchronized void close() {
    if(database != null){
      database.close();
    }
    super.close();
  }

  public WordDefinitions lookupWord(String word) {
    // Lowercased and then encoded, so a row matches WORD only if it holds the encoded lowercase
    // form.
    String encodedWord = SearchTextCodec.encode(word.toLowerCase());
    SQLiteDatabase db = getReadableDatabase();
    Cursor cur = null;
    WordDefinitions w = null;

    try{

      // Plain equality on WORD rather than MATCH, so only rows whose stored key equals the encoded
      // input come back.
      String query ="SELECT WORD,POS,DEFS,ROMAJA,HANJA,CONJ,NOTES,TAGS,SYNS,ANTS,RELS,CF,DERS FROM KOREAN_DICTIONARY "
          + "WHERE WORD = ?";

      cur = db.rawQuery(query, new String[] {encodedWord});

      while (cur!= null && cur.moveToNext()) {

        w = new WordDefinitions();
        String wWord = SearchTextCodec.decode(cur.getString(0));
        String pos = cur.getString(1);
        String defs = cur.getString(2);
        String romaja = cur.getString(3);
        String hanja = cur.getString(4);
        String conj = cur.getString(5);

        String notes = cur.getString(6);
        String tags = cur.getString(7);
        String syns = cur.getString(8);
        String ants = cur.getString(9);
        String rels = cur.getString(10);
        String cf = cur.getString(11);
        String ders = cur.getString(12);

        w.setWord(wWord);
        w.setPartOfSpeech(pos);
        w.setDefs(defs);
        w.setPhonetic(romaja);
        w.setHanja(hanja);
        w.setConjugation(conj);

        w.setNotes(notes);
        w.setTags(tags);
        w.setSynonyms(syns);
        w.setAntonyms(ants);
        w.setRelated(rels);
        w.setCf(cf);
        w.setDerivatives(ders);

        // The check uses the caller's original casing, not the lowercased query; with no equal row
        // the result is null.
        if (w.getWord().equals(word)) {
          break;    
        }
        // only an exact match is returned
        w = null;
      }
      if (cur != null) {
        cur.close();
      }
    }catch (Exception t){
      Log.e("", "");

    }catch (Throwable t){
    }
    finally{
      if (cur != null) {

        cur.close();
      }
    }
    return w;
  }

  /**
   * Only checks that a file exists at dataPath plus databaseName; its contents are not inspected.
   */
  public boolean databaseExists(){
    File dbFile = new File(dataPath + databaseName);
    Log.v("dbFile", dbFile + "   " + dbFile.exists());
    return dbFile.exists();
  }

  /**
   * Does nothing when the database file already exists.
   */
  public void prepareDatabase(){
    boolean dbExist = databaseExists();
    if(!dbExist){ 
      //By calling this method and empty database will be created into the default system path
      //of your application so we are going to be able to overwrite that database with our database.
      this.getReadableDatabase();

      // The handle opened above is released before the asset copy overwrites that file.
      this.close();
      try {
        copyDatabaseFromAssets();
      } catch (IOException e) {
        // A failed copy surfaces as an unchecked Error without the IOException as its cause.
        throw new Error("ErrorCopyingDataBase");
      }
    }
  }

  /**
   * Rows always come back shortest word first. limit 0 sends the bare text, so FTS applies its own
   * term syntax, and every match is returned.
   */
  public ArrayList<WordDefinitions> searchWords(String word, int limit) {

    word = word.toLowerCase();
    // Rows are decoded, so they are matched against the query as typed
    String plainWord = word;
    // Only Hangul text is encoded; other input goes to MATCH as typed.
    if (LanguageUtils.containsHangul (word)) {
      word = SearchTextCodec.encode(word);
    }
    
    SQLiteDatabase db = getReadableDatabase();
    Cursor cur = null;
    ArrayList<WordDefinitions> definitions = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> nearExactMatches = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> nearMatches = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> containsMatches = new ArrayList<WordDefinitions>();
    


    try{
      // MATCH on the table name rather than on one column searches every indexed column, so a hit
      // may come from DEFS or another field rather than WORD.
      String query ="SELECT WORD,POS ,DEFS,ROMAJA,HANJA,CONJ,NOTES,TAGS,SYNS,ANTS,RELS,CF,DERS FROM "
          + "KOREAN_DICTIONARY WHERE KOREAN_DICTIONARY MATCH ? ORDER BY length(WORD) LIMIT " + limit;
      // a limited search matches the whole phrase
      String match = "\"" + word + "\"";

      // Example: limit 20 with 학교 sends the quoted encoded text with LIMIT 20; limit 0 sends the
      // encoded text unquoted and drops LIMIT.
      if (limit == 0) {
        query ="SELECT WORD,POS ,DEFS,ROMAJA,HANJA,CONJ,NOTES,TAGS,SYNS,ANTS,RELS,CF,DERS FROM "
            + "KOREAN_DICTIONARY WHERE KOREAN_DICTIONARY MATCH ? ORDER BY length(WORD)";
        match = word;

      } 
      
      cur = db.rawQuery(query, new String[] {match});


      while (cur!= null && cur.moveToNext()) {

        WordDefinitions w = new WordDefinitions();
        String wWord = SearchTextCodec.decode(cur.getString(0));
        String pos = cur.getString(1);
        String defs = cur.getString(2);
        String romaja = cur.getString(3);
        String hanja = cur.getString(4);
        String conj = cur.getString(5);

        String notes = cur.getString(6);
        String tags = cur.getString(7);
        String syns = cur.getString(8);
        String ants = cur.getString(9);
        String rels = cur.getString(10);
        String cf = cur.getString(11);
        String ders = cur.getString(12);

        w.setWord(wWord);
        w.setPartOfSpeech(pos);
        w.setDefs(defs);
        w.setPhonetic(romaja);
        w.setHanja(hanja);
        w.setConjugation(conj);

        w.setNotes(notes);
        w.setTags(tags);
        w.setSynonyms(syns);
        w.setAntonyms(ants);
        w.setRelated(rels);
        w.setCf(cf);
        w.setDerivatives(ders);

        // Each row lands in the first group whose test passes against the lowercased query, so the
        // result can hold fewer rows than the query returned.
        if (w.matchesExactly(plainWord)) {
          nearExactMatches.add(w);
        } else if (w.isNearMatch(plainWord)) {
          nearMatches.add(w);
        } else if (w.containsText(plainWord)) {
          containsMatches.add(w);
        }
      }
      cur.close();
      // The groups are joined as exact, then near, then contains, and each keeps the SQL order of
      // shortest word first.
      definitions.addAll(nearExactMatches);
      definitions.addAll(nearMatches);
      definitions.addAll(containsMatches);
    }catch (Throwable t){
    }
    finally{
      if (cur != null) {
        cur.close();
      }
    }
    return definitions;
  }
  
  /**
   * Always encodes the input, passes it to MATCH unquoted and caps the rows at 1500.
   */
  public ArrayList<WordDefinitions> searchWords(String word) {

    word = SearchTextCodec.encode(word);
    SQLiteDatabase db = getReadableDatabase();
    Cursor cur = null;
    ArrayList<WordDefinitions> definitions = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> nearExactMatches = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> nearMatches = new ArrayList<WordDefinitions>();
    ArrayList<WordDefinitions> containsMatches = new ArrayList<WordDefinitions>();


    try{

      String query ="SELECT WORD,POS,DEFS,ROMAJA,HANJA,CONJ,NOTES,TAGS,SYNS,ANTS,RELS,CF,DERS FROM "
          + "KOREAN_DICTIONARY WHERE KOREAN_DICTIONARY MATCH ?  ORDER BY length(WORD) LIMIT 1500";

      cur = db.rawQuery(query, new String[] {word});

      while (cur!= null && cur.moveToNext()) {

        WordDefinitions w = new WordDefinitions();
        String wWord = SearchTextCodec.decode(cur.getString(0));
        String pos = cur.getString(1);
        String defs = cur.getString(2);
        String romaja = cur.getString(3);
        String hanja = cur.getString(4);
        String conj = cur.getString(5);

        String notes = cur.getString(6);
        String tags = cur.getString(7);
        String syns = cur.getString(8);
        String ants = cur.getString(9);
        String rels = cur.getString(10);
        String cf = cur.getString(11);
        String ders = cur.getString(12);

        w.setWord(wWord);
        w.setPartOfSpeech(pos);
        w.setDefs(defs);
        w.setPhonetic(romaja);
        w.setHanja(hanja);
        w.setConjugation(conj);

        w.setNotes(notes);
        w.setTags(tags);
        w.setSynonyms(syns);
        w.setAntonyms(ants);
        w.setRelated(rels);
        w.setCf(cf);
        w.setDerivatives(ders);

        // The group tests receive the row's own decoded word, lowercased, as their argument.
        if (w.matchesExactly(wWord.toLowerCase())) {
          nearExactMatches.add(w);
        } else if (w.isNearMatch(wWord.toLowerCase())) {
          nearMatches.add(w);
        } else if (w.containsText(wWord.toLowerCase())) {
          containsMatches.add(w);
        }
      }
      cur.close();
      definitions.addAll(nearExactMatches);
      definitions.addAll(nearMatches);
      definitions.addAll(containsMatches);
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
