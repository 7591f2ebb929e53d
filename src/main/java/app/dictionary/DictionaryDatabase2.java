/*
 * Opens a SQLite dictionary copied from the app's assets and answers lookups and searches over its
 * DICTIONARY table, turning each row into a Word. getInstance hands out one shared helper, and
 * initDatabase copies the asset file into place when it is missing; onCreate and onUpgrade do
 * nothing, so the tables come only from that copy. The query methods run on the caller's thread,
 * and the Async methods wrap them in AsyncTask subclasses on the thread pool, with callbacks
 * receiving results on the UI thread. Exact lookups share the LookupCache map with
 * loadLikeWordMap, which fills it with single-character entries. A full 'idiom' meaning query
 * keeps its list in WordStore, and CompoundWordTask walks the linked RomanizeWordView chain around
 * a tapped view to find a dictionary word spanning it and its neighbours.
 */
package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.calvatix.cjkviewer.application.MainApplication;
import com.calvatix.cjkviewer.customviews.RomanizeWordView;

import app.export.SearchTextCodec;
import app.export.StringUtils;
import app.model.Word;
import app.model.WordStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryDatabase2 extends SQLiteOpenHelper {
    /**
     * Static and overwritten by every constructor call; databaseExists and copyDatabaseFromAssets
     * join it directly with databaseName, so each value assigned ends with a slash.
     */
    public static String databasePath = "";
    public static String databaseName = "dictionary.db";
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    public static DictionaryDatabase2 instance;
    public SQLiteDatabase database;
    public final Context context;
    /**
     * Static, unlike the other task fields, so loadLikeWordMapAsync can cancel a running map load
     * without a helper instance.
     */
    public static LikeWordsMapTask likeWordsTask;
    /**
     * Each task field holds the most recently started task of its kind so the next start can
     * cancel it; searchTask is shared by meaning and idiom searches, so starting either cancels
     * the other.
     */
    public PrefixSearchTask prefixSearchTask;
    public SearchTask searchTask;
    public WordLookupTask wordLookupTask;

    public DictionaryDatabase2(Context context) {
        // Version 1 with empty onCreate and onUpgrade: schema and rows come only from the asset
        // copy made by initDatabase.
        super(context, databaseName, null, 1);
        // From API 17 the data directory is read from ApplicationInfo; older releases use the
        // fixed /data/data/<package>/databases/ layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        else
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        this.context = context;
    }
    /**
     * Runs the full load synchronously; LikeWordsMapTask calls it off the UI thread.
     */
    public static HashMap getLikeWordMap(Context context) {
        return loadLikeWordMap(context);
    }
    /**
     * Lazily creates the shared helper; the context given on the first call is the one it keeps.
     */
    public static DictionaryDatabase2 getInstance(Context context) {
        if (instance == null)
            instance = new DictionaryDatabase2(context);
        return instance;
    }

    public static DictionaryDatabase2 getInstance() {
        return getInstance(MainApplication.appContext);
    }
    /**
     * Overwrites the file at databasePath + databaseName with the asset of the same name, 1 KB at
     * a time; an IOException from opening or copying reaches the caller.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream input = context.getAssets().open(databaseName);
        String outputFile = databasePath + databaseName;
        // Both streams close when the block exits, failure included; the loop ends once read
        // reports end of stream with -1.
        try (input; OutputStream output = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0)
                output.write(buffer, 0, length);
            output.flush();
        }
    }

    @Override
    public synchronized void close() {
        // Closes the database field first when it is set, then lets SQLiteOpenHelper close its own
        // connection.
        if (database != null) database.close();
        super.close();
    }

    /**
     * Looks up one headword by equality on the encoded KEY_WORD column, reading and filling the
     * shared LookupCache map.
     */
    public Word lookupExact(String word)
    {
        // A cache hit, possibly preloaded by loadLikeWordMap, returns the stored Word without a
        // query.
        if(LookupCache.getInstance().getEntries().containsKey(word)) return LookupCache.getInstance().getEntries().get(word);
        String fullword = word;
        // The query uses the encoded text, while the comparison below and the cache key use the
        // original text kept in fullword.
        word = SearchTextCodec.encode(word);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        Word wordFound = null;
        try {
            c = db.rawQuery("SELECT * FROM DICTIONARY WHERE KEY_WORD = ? ORDER BY length(KEY_WORD) LIMIT 5", new String[]{word});
            while (c != null && c.moveToNext()) {
                wordFound = new Word();
                wordFound.kanji = SearchTextCodec.decode(c.getString(0));
                wordFound.pronunciation = c.getString(1);
                wordFound.tags = c.getString(2);
                // Columns 3 and 4 are read and dropped; only columns 0, 1, 2 and 5 fill the Word.
                c.getString(3);
                c.getString(4);
                wordFound.definition = c.getString(5);
                // A decoded row longer than the input ends the lookup with null, and nothing is
                // cached.
                if(wordFound.kanji.length() > fullword.length()) return null;
                // Only a row whose decoded text equals the input is cached and returned; every
                // other row resets wordFound, so a miss yields null.
                if(wordFound.kanji.equals(fullword))
                {
                    LookupCache.getInstance().getEntries().put(wordFound.kanji, wordFound);
                    break;
                }
                wordFound = null;
            }
            c.close();
        }
        catch (Throwable e)
        {
            return wordFound;
        }
        finally
        {
            if (c != null) c.close();
        }
        return wordFound;
    }

    /**
     * Returns every row whose encoded KEY_WORD starts with the encoded prefix, in no set order and
     * with no limit; a query error propagates after the cursor is closed.
     */
    public ArrayList<Word> searchPrefix(String prefix)
    {
        String query = "SELECT KEY_WORD,KEY_PINYIN,KEY_JYUTPING,KEY_ONREADING,KEY_KUNREADING,KEY_MEANING FROM DICTIONARY WHERE KEY_WORD like ?";
        // The trailing % turns LIKE into a prefix test on encode(prefix); any % or _ inside the
        // prefix also acts as a wildcard.
        String[] args = { SearchTextCodec.encode(prefix) + "%" };
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Word> words = new ArrayList<Word>();
        Cursor c = null;
        try {
            c = db.rawQuery(query, args);
            while (c != null && c.moveToNext())
            {
                Word s = new Word();
                s.kanji = SearchTextCodec.decode(c.getString(0));
                s.pronunciation = c.getString(1);
                // Column 2 of this projection is KEY_JYUTPING, which fills tags; KEY_ONREADING and
                // KEY_KUNREADING are read and dropped.
                s.tags = c.getString(2);
                c.getString(3);
                c.getString(4);
                s.definition = c.getString(5);
                words.add(s);
            }
            c.close();
        }
        finally {
            if (c != null) c.close();
        }
        return words;
    }

    /**
     * Checks at most five MATCH rows for an exact match.
     */
    public Word lookupWord(String word)
    {
        return lookupWord(word, 5);
    }

    /**
     * Full-text MATCH on KEY_WORD, up to 200 rows, shortest keys first; an error returns the rows
     * collected before it.
     */
    public ArrayList<Word> searchMatch(String word)
    {
        word = SearchTextCodec.encode(word);
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Word> words = new ArrayList<Word>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT 200", new String[]{word});
            while (c != null && c.moveToNext()) {
                Word s = new Word();
                s.kanji = SearchTextCodec.decode(c.getString(0));
                s.pronunciation = c.getString(1);
                s.tags = c.getString(2);
                c.getString(3);
                c.getString(4);
                s.definition = c.getString(5);
                words.add(s);
            }
            c.close();
        }
        catch (Throwable e)
        {
            return words;
        }
        finally
        {
            if (c != null) c.close();
        }
        return words;
    }

    /**
     * Copies the bundled database only when no file exists at databasePath + databaseName, so an
     * existing copy is never replaced here.
     */
    public void initDatabase(){

        boolean dbExist = databaseExists();
        if(!dbExist){
            //the database doesn't exist on the filesystem
            //generate a new database and copy data into it
            this.getReadableDatabase();
            // getReadableDatabase creates the databases directory and an empty file; closing right
            // away releases that file so the copy can write over it.
            close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // A failed copy becomes an Error, which catch (Exception) blocks do not catch.
                throw new Error("ErrorCopyingDataBase");
            }
        }

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // no default behavior
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Checks only that the file exists, not its contents or size; the path is logged at verbose
     * level.
     */
    public boolean databaseExists(){
        File databaseFile = new File(databasePath + databaseName);
        Log.v("dbFile", databaseFile + "   " + databaseFile.exists());
        return databaseFile.exists();

    }
    /**
     * Cancelling the previous prefix search keeps its stale list from reaching a callback, since
     * AsyncTask does not call onPostExecute for a cancelled task.
     */
    public synchronized void searchPrefixAsync(String text, SearchCallback callback){

        if(prefixSearchTask != null){
            prefixSearchTask.cancel(true);
        }

        prefixSearchTask = new PrefixSearchTask();
        prefixSearchTask.setCallback(callback);
        // From Honeycomb the default executor is serial, so the thread pool lets this search run
        // beside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefixSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text) ;
        } else {
            prefixSearchTask.execute(text);
        }
    }

    /**
     * Called from onPostExecute, so results arrive on the UI thread.
     */
    public interface SearchCallback{
        void onResults(ArrayList<Word> words);
    }

    /**
     * Shares searchTask with searchIdiomAsync, so starting it cancels a running idiom search and
     * the other way round.
     */
    public synchronized void searchMeaningAsync(String text, SearchCallback callback){

        if(searchTask != null){
            searchTask.cancel(true);
        }

        searchTask = new SearchTask();
        searchTask.setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text) ;
        } else {
            searchTask.execute(text);
        }
    }
    public synchronized void searchIdiomAsync(String text, SearchCallback callback){

        if(searchTask != null){
            searchTask.cancel(true);
        }

        searchTask = new SearchTask();
        // Set before execution starts, so doInBackground picks the idiom query.
        searchTask.idiomOnly = true;
        searchTask.setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text) ;
        } else {
            searchTask.execute(text);
        }
    }


    /**
     * Chooses searchMeaning or searchIdiomMeaning by idiomOnly and searches with the first string
     * argument only.
     */
    public class SearchTask extends AsyncTask<String, Integer, ArrayList<Word>> {
        public SearchCallback callback;
        public boolean idiomOnly;

        public SearchTask(){
            idiomOnly = false;
        }
        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public ArrayList<Word> doInBackground(String... params) {
            Thread.currentThread().setName("FetchLikeWordsTask");
            String[] projection = {"KEY_WORD", "KEY_PINYIN", "KEY_JYUTPING", "KEY_ONREADING", "KEY_KUNREADING", "KEY_MEANING"};
            if(idiomOnly){
                return searchIdiomMeaning(params[0], projection);
            }else{
                return searchMeaning(params[0], projection);
            }
        }
        @Override
        public void onPostExecute(ArrayList<Word> result) {
            // back on ui thread!
            super.onPostExecute(result);
            // With no callback set, the result is dropped.
            if(callback != null){
                callback.onResults(result);
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Runs searchPrefix on the first string argument and hands the list to the callback on the UI
     * thread.
     */
    public class PrefixSearchTask extends AsyncTask<String, Integer, ArrayList<Word>> {
        public SearchCallback callback;

        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public ArrayList<Word> doInBackground(String... params) {
            Thread.currentThread().setName("FetchLikeWordsTask");
            return searchPrefix(params[0]);
        }
        @Override
        public void onPostExecute(ArrayList<Word> result) {
            // back on ui thread!
            super.onPostExecute(result);
            if(callback != null){
                callback.onResults(result);
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Runs the meaning search through queryDictionaryWithSort with length sorting on.
     */
    public ArrayList<Word> searchMeaning(String query, String[] projection)
    {
        String selection = "KEY_MEANING MATCH ?";
        String[] selectionArgs = { query + "*" };

        return queryDictionary(selection, selectionArgs, projection, query);
    }
    /**
     * Receives a single Word or null on the UI thread.
     */
    public interface WordLookupCallback{
        void onResult(Word word);
    }
    /**
     * Unlike the other async starters, this keeps no task reference and cancels nothing, so
     * overlapping compound lookups each report to their own callback.
     */
    public synchronized void compoundLookupAsync(RomanizeWordView view, WordLookupCallback callback){

        CompoundWordTask compoundWordTask = new CompoundWordTask();
        compoundWordTask.setCallback(callback);
        compoundWordTask.setView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            compoundWordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            compoundWordTask.execute();
        }
    }
    public synchronized void compoundLookupWithFallbackAsync(RomanizeWordView view, WordLookupCallback callback){

        ArrayList<String> leftWords = collectPreviousWords(view);
        ArrayList<String> rightWords = collectNextWords(view);

        // Passes the compound result, null included, straight to the caller's callback.
        compoundLookupAsync(view, new WordLookupCallback() {
            @Override
            public void onResult(Word word) {
                if(word != null){
                    callback.onResult(word);
                }else{
                    callback.onResult(null);
                }
            }
        });
    }
    /**
     * Starting with view itself, gathers the text of at most five views along nextWord;
     * CompoundWordTask treats index 0 as the tapped word and later entries as texts to prepend.
     */
    public static ArrayList<String> collectPreviousWords(RomanizeWordView view){
        ArrayList<String> words = new ArrayList<>();
        if(view == null) return words;
        int maxNumberOfWords = 5;
        int currentWordCount = 0;
        RomanizeWordView currentView = view;
        while(currentView != null && currentWordCount < maxNumberOfWords){
            String text = currentView.getWordText();
            words.add(text);
            currentWordCount += 1;
            currentView = currentView.nextWord;
        }
        return words;
    }

    /**
     * Starts at view.prevWord, not view, and gathers at most five texts along prevWord; a view
     * with no prevWord gives an empty list.
     */
    public static ArrayList<String> collectNextWords(RomanizeWordView view){
        ArrayList<String> words = new ArrayList<>();
        if(view == null) return words;
        int maxNumberOfWords = 5;
        int currentWordCount = 0;
        RomanizeWordView currentView = view.prevWord;
        while(currentView != null && currentWordCount < maxNumberOfWords){
            String text = currentView.getWordText();
            words.add(text);
            currentWordCount += 1;
            currentView = currentView.prevWord;
        }
        return words;
    }

    /**
     * Follows the nextWord links from view for at most length - 1 steps.
     * @param view view to start from
     * @param length number of views to span
     * @return the last view reached
     */
    public static RomanizeWordView getPreviousView(RomanizeWordView view, int length)
    {
        // Example: with links view→A→B→C along nextWord, length 3 returns B, length 1 or less
        // returns view, and length 10 stops at C where nextWord is null.
        if (view == null) return  view;
        int collectedChars = 1;
        RomanizeWordView prev = view;
        while(true)
        {
            if (prev.nextWord  == null) break;
            if (collectedChars >= length) break;
            prev = prev.nextWord;
            collectedChars += 1;
        }
        return prev;
    }

    /**
     * Follows the prevWord links from view for at most length - 1 steps.
     */
    public static RomanizeWordView getNextView(RomanizeWordView view, int length)
    {
        // With prevWord links view→X→Y, length 2 returns X and any length of 3 or more returns Y.
        if (view == null) return  view;
        int collectedChars = 1;
        RomanizeWordView next = view;
        while(true)
        {
            if (next.prevWord  == null) break;
            if (collectedChars >= length) break;
            next = next.prevWord;
            collectedChars += 1;
        }
        return next;
    }

    /**
     * Extends the tapped view's text by first prepending texts from collectPreviousWords, then
     * appending texts from collectNextWords, and reports a Word only when exactly one results.
     */
    public class CompoundWordTask extends AsyncTask<Void, Integer, ArrayList<Word>> {
        public WordLookupCallback callback;
        public ArrayList<String> leftWords;
        public ArrayList<String> rightWords;
        public RomanizeWordView view;
        public void setCallback(WordLookupCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the view chain is read there;
            // setView has to come before execute, since a null view gives empty lists and
            // leftWords.get(0) then throws.
            leftWords = collectPreviousWords(view);
            rightWords = collectNextWords(view);
        }
        public void setView(RomanizeWordView view) {
            this.view = view;
        }
        @Override
        public ArrayList<Word> doInBackground(Void... params) {
            Thread.currentThread().setName("FetchCompoundWordTask");

            ArrayList<Word> foundWords = new ArrayList<>();// leftword 是点击的单词
            String accumulatedWord = leftWords.get(0);
            // extend the tapped word with the preceding words while the dictionary still has matches
            for (int i = 1; i < leftWords.size(); i++) {
                String leftWord = leftWords.get(i);
                // With tapped text 'B' and leftWords ['B','A'], the first candidate is 'AB'.
                String newWord = leftWord + accumulatedWord;
                String[] projection = {"KEY_WORD", "KEY_PINYIN", "KEY_JYUTPING", "KEY_ONREADING", "KEY_KUNREADING", "KEY_MEANING"};
                // The unsorted meaning search keeps database order, ordered by pinyin length for
                // Han text.
                ArrayList<Word> tempWords = searchMeaningUnsorted(newWord, projection);
                // Prepending stops at the first candidate with no rows.
                if(tempWords.size() == 0) break;
                // A single row equal to the candidate is returned at once: romanizeViewAlt keeps
                // the tapped view and romanizeView is newWord.length() - 1 steps along nextWord,
                // so one step for 'AB'.
                if(tempWords.size() == 1 && newWord.equals(tempWords.get(0).kanji))
                {
                    tempWords.get(0).romanizeViewAlt = view;
                    tempWords.get(0).romanizeView = getPreviousView(view, newWord.length());
                    return tempWords;
                }
                // A single row containing the candidate makes it the new base; if that row does
                // not contain it, accumulatedWord stays as it was and the next text is prepended
                // to the old base.
                if(tempWords.size() == 1 && (tempWords.get(0).kanji.endsWith(newWord) || tempWords.get(0).kanji.contains(newWord) || tempWords.get(0).kanji.startsWith(newWord)))
                {
                    accumulatedWord = newWord;
                }else if(tempWords.size() > 1)
                {
                    // With several rows, each exact match clears foundWords and replaces its
                    // entry, so the last equal row wins; the loop goes on only if some row
                    // contains the candidate.
                    boolean found = false;
                    for(int j=0;j<tempWords.size();j++){
                        if(tempWords.get(j).kanji.equals(newWord)){
                            foundWords.clear();
                            tempWords.get(j).romanizeViewAlt = view;
                            tempWords.get(j).romanizeView = getPreviousView(view, newWord.length());
                            foundWords.add(tempWords.get(j));
                        }
                        if(tempWords.get(j).kanji.endsWith(newWord) || tempWords.get(j).kanji.contains(newWord) || tempWords.get(j).kanji.startsWith(newWord))
                            found = true;
                    }
                    if(found) {
                        accumulatedWord = newWord;
                    }else
                    {
                        break;
                    }
                }
            }
            // rightWords starts at view.prevWord, so a first entry already at the end of
            // accumulatedWord is dropped to keep its text from being appended twice.
            if(rightWords.size() > 0 && leftWords.size() > 0 && accumulatedWord.endsWith(rightWords.get(0)))
            {
                rightWords.remove(0);
            }
            // then extend it with the following words
            String newWord = "";
            for (int i = 0; i < rightWords.size(); i++) {
                newWord += rightWords.get(i);
                String mergeWord = accumulatedWord + newWord;

                String[] projection = {"KEY_WORD", "KEY_PINYIN", "KEY_JYUTPING", "KEY_ONREADING", "KEY_KUNREADING", "KEY_MEANING"};
                ArrayList<Word> tempWords = searchMeaningUnsorted(mergeWord, projection);
                // The first candidate with no rows ends the appending.
                if(tempWords.size() == 0) break;
                // romanizeViewAlt lies up to i+1 steps along prevWord, one per appended text, and
                // romanizeView accumulatedWord.length() - 1 steps along nextWord.
                if(tempWords.size() == 1 && mergeWord.equals(tempWords.get(0).kanji))
                {
                    tempWords.get(0).romanizeViewAlt = getNextView(view, i+2);
                    tempWords.get(0).romanizeView = getPreviousView(view, accumulatedWord.length());
                    return tempWords;
                }
                // Several rows: an exact match replaces foundWords, and unlike the prepend phase
                // there is no early stop when no row contains the candidate.
                if(tempWords.size() > 1)
                {

                    for(int j=0;j<tempWords.size();j++){
                        if(tempWords.get(j).kanji.equals(mergeWord)){
                            foundWords.clear();
                            tempWords.get(j).romanizeViewAlt = getNextView(view, i+2);
                            tempWords.get(j).romanizeView = getPreviousView(view, accumulatedWord.length());
                            foundWords.add(tempWords.get(j));
                        }
                    }
                }
            }
            // When neither phase found a word, falls back to an exact lookup of the tapped text
            // alone, with both view fields set to the tapped view.
            if (foundWords.size() == 0 ) {
                Word word = lookupExact(leftWords.get(0));
                if(word != null){
                    word.romanizeView = word.romanizeViewAlt = view;
                    foundWords.add(word);
                }
            }

            return foundWords;
        }
        @Override
        public void onPostExecute(ArrayList<Word> result) {
            // back on ui thread!
            super.onPostExecute(result);
            if(callback != null){
                // Only a single result reaches the callback; none or several are reported as null.
                if(result != null && result.size() == 1){
                    callback.onResult(result.get(0));
                }else{
                    callback.onResult(null);
                }
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Meaning search kept to rows whose meaning contains 'idiom', with length sorting on.
     */
    public ArrayList<Word> searchIdiomMeaning(String query, String[] projection)
    {
        String selection = "KEY_MEANING MATCH ?";
        String[] selectionArgs = { query + "*" };

        return queryIdiomDictionary(selection, selectionArgs, projection, query, true);
    }
    public final ArrayList<Word> queryIdiomDictionary(String selection, String[] selectionArgs, String[] projection, String query, Boolean sortWords)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("DICTIONARY");

        // When the query is exactly 'idiom' and WordStore holds at least 9137 words, that stored
        // list is returned with no query; a full 'idiom' query saves its list there below.
        if("idiom".equals(query) && WordStore.getInstance().getWords().size() >= 9137){
            return WordStore.getInstance().getWords();
        }

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        ArrayList<Word> words = new ArrayList<Word>();

        String orderBy = "length(KEY_PINYIN)";
        String miniquery = query;
        // A query with any Han character is encoded and ordered by pinyin length; other text is
        // used as typed and ordered by meaning length, then pinyin length.
        Pattern p = Pattern.compile("[\\p{IsHan}]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(query);
        if (m.find())
            miniquery = SearchTextCodec.encode(query);
        else
            orderBy = "length(KEY_MEANING), length(KEY_PINYIN)";
        String sql = "SELECT * FROM DICTIONARY WHERE DICTIONARY MATCH ? ORDER BY " + orderBy;
        // MATCH on the table name searches every column, so words and meanings are both found,
        // and only rows whose meaning contains "idiom" are kept.
        sql = "SELECT * FROM("+sql+")WHERE KEY_MEANING like '%idiom%'";
        try {
            // The query text is bound as the MATCH argument; a failure propagates after finally
            // closes the cursor.
            cursor = db.rawQuery(sql, new String[]{miniquery});
            ArrayList<Word> exactdefs = new ArrayList<Word>();
            ArrayList<Word> todefs = new ArrayList<Word>();
            ArrayList<Word> fordefs = new ArrayList<Word>();
            ArrayList<Word> ofdefs = new ArrayList<Word>();
            ArrayList<Word> splitdefs = new ArrayList<Word>();
            ArrayList<Word> otherdefs = new ArrayList<Word>();


            // Rows are bucketed by slash-delimited patterns against getLowerCaseDefinition: for
            // query 'run', '/run/' is exact, '/to run/' is the to form, ' run/' or '/run ' is
            // split, and anything else is other.
            String exactPattern = "/"+miniquery+"/";
            String toPattern = "/to "+miniquery+"/";
            String splitPattern1 = " "+miniquery+"/";
            String splitPattern2 = "/"+miniquery+" ";
            while (cursor != null && cursor.moveToNext())
            {
                Word word = new Word();
                word.kanji = SearchTextCodec.decode(cursor.getString(0));
                word.pronunciation = cursor.getString(1);
                word.tags = cursor.getString(2);
                cursor.getString(3);
                cursor.getString(4);
                word.definition = cursor.getString(5);
                // Checks run in order, so a definition holding both '/run/' and '/to run/' lands
                // only in the exact bucket.
                if(word.getLowerCaseDefinition().contains(exactPattern)) {

                    exactdefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(toPattern)) {
                    todefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(splitPattern1)) {
                    splitdefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(splitPattern2)) {
                    splitdefs.add(word);
                }else {
                    otherdefs.add(word);
                }
            }
            // Exact and to matches are merged before sorting, so they are ordered together;
            // Collections.sort is stable, so equal lengths keep database order.
            words.addAll(exactdefs);
            words.addAll(todefs);
            if(sortWords) {
                Collections.sort(words, new Comparator<Word>() {
                    @Override

                    public int compare(Word o1, Word o2) {
                        // Orders by kanji length, shortest first, returning -1, 0 or 1.
                        if (o1.kanji.length() - o2.kanji.length() == 0)
                            return 0;
                        else if (o1.kanji.length() - o2.kanji.length() > 0)
                            return 1;
                        else
                            return -1;
                    }
                });
                Collections.sort(splitdefs, new Comparator<Word>() {
                    @Override
                    public int compare(Word o1, Word o2) {
                        if (o1.kanji.length() - o2.kanji.length() == 0)
                            return 0;
                        else if (o1.kanji.length() - o2.kanji.length() > 0)
                            return 1;
                        else
                            return -1;

                    }
                });
            }
            // Split matches follow, sorted on their own, and other matches come last in database
            // order.
            words.addAll(splitdefs);
            words.addAll(otherdefs);
            // Saves the full 'idiom' list for the early return above.
            if("idiom".equals(query)){
                WordStore.getInstance().setWords(words);
            }
            cursor.close();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return words;
    }
    /**
     * Same search as searchMeaning without the length sort; CompoundWordTask calls it for each
     * candidate.
     */
    public ArrayList<Word> searchMeaningUnsorted(String query, String[] projection)
    {
        String selection = "KEY_MEANING MATCH ?";
        String[] selectionArgs = { query + "*" };

        return queryDictionaryWithSort(selection, selectionArgs, projection, query, false);
    }
    /**
     * Sorted variant used by searchMeaning.
     */
    public final ArrayList<Word> queryDictionary(String selection, String[] selectionArgs, String[] projection, String query)
    {
        return queryDictionaryWithSort(selection, selectionArgs, projection, query, true);
    }
    /**
     * Same Han handling, bucketing and 'idiom' saving as queryIdiomDictionary, but with no idiom
     * filter and with errors caught.
     */
    public final ArrayList<Word> queryDictionaryWithSort(String selection, String[] selectionArgs, String[] projection, String query, Boolean sortWords)
    {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("DICTIONARY");

        // Shares the WordStore shortcut with queryIdiomDictionary, so for the query 'idiom' either
        // method can return a list the other saved.
        if("idiom".equals(query) && WordStore.getInstance().getWords().size() >= 9137){
            return WordStore.getInstance().getWords();
        }

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        ArrayList<Word> words = new ArrayList<Word>();
        String orderBy = "length(KEY_PINYIN)";
        String miniquery = query;
        Pattern p = Pattern.compile("[\\p{IsHan}]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(query);
        if (m.find())
            miniquery = SearchTextCodec.encode(query);
        else
            orderBy = "length(KEY_MEANING), length(KEY_PINYIN)";
        String[] parts1 = query.split(" ");
        // escape single quotes for the SQL string literal
        if (miniquery.contains("'"))
            miniquery = miniquery.replaceAll("'", "''");
        // As in the idiom query, MATCH on the table name searches every column, but the text is
        // placed in the SQL as a literal rather than bound.
        String sql = "SELECT * FROM DICTIONARY WHERE DICTIONARY MATCH '" + miniquery + "' ORDER BY " + orderBy;
        try {
            // No bind arguments, since the whole statement is already built.
            cursor = db.rawQuery(sql, null);
            ArrayList<Word> exactdefs = new ArrayList<Word>();
            ArrayList<Word> todefs = new ArrayList<Word>();
            ArrayList<Word> fordefs = new ArrayList<Word>();
            ArrayList<Word> ofdefs = new ArrayList<Word>();
            ArrayList<Word> splitdefs = new ArrayList<Word>();
            ArrayList<Word> otherdefs = new ArrayList<Word>();


            String exactPattern = "/"+miniquery+"/";
            String toPattern = "/to "+miniquery+"/";
            String splitPattern1 = " "+miniquery+"/";
            String splitPattern2 = "/"+miniquery+" ";
            while (cursor != null && cursor.moveToNext())
            {
                Word word = new Word();
                word.kanji = SearchTextCodec.decode(cursor.getString(0));
                word.pronunciation = cursor.getString(1);
                word.tags = cursor.getString(2);
                cursor.getString(3);
                cursor.getString(4);
                word.definition = cursor.getString(5);
                if(word.getLowerCaseDefinition().contains(exactPattern)) {

                    exactdefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(toPattern)) {
                    todefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(splitPattern1)) {
                    splitdefs.add(word);
                }else if(word.getLowerCaseDefinition().contains(splitPattern2)) {
                    splitdefs.add(word);
                }else {
                    otherdefs.add(word);
                }
            }
            words.addAll(exactdefs);
            words.addAll(todefs);
            // With sortWords false, as from searchMeaningUnsorted, the buckets are still joined in
            // the same order but each keeps database order.
            if(sortWords) {
                Collections.sort(words, new Comparator<Word>() {
                    @Override

                    public int compare(Word o1, Word o2) {
                        if (o1.kanji.length() - o2.kanji.length() == 0)
                            return 0;
                        else if (o1.kanji.length() - o2.kanji.length() > 0)
                            return 1;
                        else
                            return -1;
                    }
                });
                Collections.sort(splitdefs, new Comparator<Word>() {
                    @Override
                    public int compare(Word o1, Word o2) {
                        if (o1.kanji.length() - o2.kanji.length() == 0)
                            return 0;
                        else if (o1.kanji.length() - o2.kanji.length() > 0)
                            return 1;
                        else
                            return -1;

                    }
                });
            }
            words.addAll(splitdefs);
            words.addAll(otherdefs);
            if("idiom".equals(query)){
                WordStore.getInstance().setWords(words);
            }
            cursor.close();
        }
        catch (Exception ee) {
            // Any Exception gives a fresh empty list, discarding rows already read.
            return new ArrayList<Word>();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return  words;
    }

    /**
     * Cancels the previous single-word lookup and starts a new one, so only the latest uncancelled
     * task calls its callback.
     */
    public synchronized void lookupWordAsync(String text, WordLookupCallback callback){

        if(wordLookupTask != null){
            wordLookupTask.cancel(true);
        }
        wordLookupTask = new WordLookupTask();
        wordLookupTask.setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wordLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text) ;
        } else {
            wordLookupTask.execute(text);
        }
    }
    public class WordLookupTask extends AsyncTask<String, Integer, Word> {
        public WordLookupCallback callback;
        public void setCallback(WordLookupCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Word doInBackground(String... params) {
            Thread.currentThread().setName("FetchLikeWordsTask");

            // Input for which StringUtils.matches finds no \p{IsHan} match skips the database and
            // reports null.
            if (!StringUtils.matches(params[0], "\\p{IsHan}"))
            {
                return null;
            }
            // Uses the five-row lookupWord, which reads from and writes to the shared cache.
            return lookupWord(params[0]);
        }
        @Override
        public void onPostExecute(Word result) {
            // back on ui thread!
            super.onPostExecute(result);
            if(callback != null){
                callback.onResult(result);
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    public interface LikeWordsMapCallback{
        void onLoaded(HashMap<String,Word> wordMap);
    }
    /**
     * Static, so it can run before a helper instance exists; it cancels the previous map load
     * before starting a new one.
     */
    public static void loadLikeWordMapAsync(Context appContext, LikeWordsMapCallback callback){

        if(likeWordsTask != null){
            likeWordsTask.cancel(true);
        }
        likeWordsTask = new LikeWordsMapTask();
        likeWordsTask.configure(appContext, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            likeWordsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
        } else {
            likeWordsTask.execute();
        }
    }
    /**
     * Static nested class with no helper reference; configure supplies the context used to reach
     * the shared instance.
     */
    public static class LikeWordsMapTask extends AsyncTask<String, Integer, HashMap<String,Word>> {
        public LikeWordsMapCallback callback;
        public Context context;
        public void configure(Context context, LikeWordsMapCallback callback) {
            this.callback = callback;
            this.context = context;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public HashMap<String,Word> doInBackground(String... params) {
            Thread.currentThread().setName("FetchLikeWordsTask");

           // The map passed to onLoaded is the LookupCache map itself.
           return DictionaryDatabase2.getLikeWordMap(context);
        }
        @Override
        public void onPostExecute(HashMap<String,Word> result) {
            // back on ui thread!
            super.onPostExecute(result);
            if(callback != null){
                callback.onLoaded(result);
            }
        }
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Reads every row whose KEY_PINYIN is non-empty and has no space, and caches each Word whose
     * decoded text is one character, keyed by that character.
     */
    public static HashMap<String,Word> loadLikeWordMap(Context appContext)
    {
        SQLiteDatabase db = getInstance(appContext).getReadableDatabase();
        // NOT LIKE '' drops empty pinyin, and NOT LIKE '% %' drops pinyin containing a space.
        Cursor c = db.rawQuery("SELECT * FROM DICTIONARY WHERE KEY_PINYIN NOT LIKE ''" + " AND KEY_PINYIN NOT LIKE '% %'", null);

        while (c != null && c.moveToNext())
        {
            Word word = new Word();
            word.kanji = SearchTextCodec.decode(c.getString(0));
            word.pronunciation = c.getString(1);
            word.tags = c.getString(2);
            c.getString(3);
            c.getString(4);
            word.definition = c.getString(5);
            // A later row with the same character replaces the earlier one; longer words are read
            // but not kept.
            if(word.kanji.length() == 1) LookupCache.getInstance().getEntries().put(word.kanji, word);
        }
        c.close();
        // Returns the shared map, which also holds entries cached earlier by lookupExact or
        // lookupWord.
        return LookupCache.getInstance().getEntries();
    }

    public Word lookupWord(String word, int maxRows)
    {
        // Checks the shared cache first, so single characters preloaded by loadLikeWordMap never
        // reach the query.
        if(LookupCache.getInstance().getEntries().containsKey(word)) return LookupCache.getInstance().getEntries().get(word);
        String fullword = word;
        word = SearchTextCodec.encode(word);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        Word wordFound = null;
        try {
            // maxRows is an int, so only digits are joined into the SQL. The rows come back
            // shortest key first, and the first whose decoded text equals the input is taken and
            // cached.
            c = db.rawQuery("SELECT * FROM DICTIONARY WHERE KEY_WORD MATCH ? ORDER BY length(KEY_WORD) LIMIT " + maxRows, new String[]{word});
            while (c != null && c.moveToNext())
            {
                wordFound = new Word();
                wordFound.kanji = SearchTextCodec.decode(c.getString(0));
                wordFound.pronunciation = c.getString(1);
                wordFound.tags = c.getString(2);
                c.getString(3);
                c.getString(4);
                wordFound.definition = c.getString(5);
                if(wordFound.kanji.equals(fullword))
                {
                    LookupCache.getInstance().getEntries().put(wordFound.kanji, wordFound);
                    break;
                }
                wordFound = null;
            }
            c.close();
        }
        catch (Throwable e)
        {
            return wordFound;
        }
        finally
        {
            if (c != null) c.close();
        }
        return wordFound;
    }

}
