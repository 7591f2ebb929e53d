package app.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;

import com.calvatix.cjkviewer.application.MainApplication;

import app.model.Translate;
import app.model.UserFavorite;
import app.model.UserTranslation;
import app.model.WordData;
import app.model.WordEntry;
import app.prefs.AppPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This is a storage utility class helper for file IO operations.
 */
public class StorageUtils {

    public static SavePdfTask pdfTask;
    public static SavePngTask pngTask;
    public static ScanHistoryTask historyTask;

    public static final String newFileName(String baseName) {
        return timestampName(baseName);
    }

    public static final void savePngAsync(
            Context context, LinearLayout layout, StorageUtils.SaveListener listener) {

        // Cancel if previous process is already running
        if (pngTask != null) {
            pngTask.cancel(true);
        }

        // Create task
        pngTask = new SavePngTask(context, layout, listener);

        // Execute depending on SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pngTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[] {});
        } else {
            pngTask.execute(new File[] {});
        }
    }

    public static final File getExportDir() {
        String appName = "Hello CJK";
        String sdPath = Environment.getExternalStorageDirectory().toString();

        // Setup save folder within external storage
        File saveDir = new File(sdPath + "/" + appName);

        // Create directory if one does not already exist
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // Return save directory
        return saveDir;
    }

    public static ArrayList<WordEntry> readDictHistory(String fileName) {

        // Create reference to file in private app directory
        File file = new File(getAppDataDir(), fileName);
        String filePath = file.getAbsolutePath();

        // Variables for file line data
        ArrayList<WordEntry> wordEntry = new ArrayList<WordEntry>();
        String strLine;
        String date;

        try (FileInputStream fs = new FileInputStream(filePath)) {

            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fs);
            BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF8"));

            // Read File Line By Line
            while ((strLine = br.readLine()) != null)   {

                // Parse lines into fields separated by '/'
                String[] dataArray = strLine.split("/", -1);

                // Simple logic to check if the array contains a string to display
                if (dataArray.length > 5) {

                    // Get word entry object and save note line
                    WordEntry dictWord = new WordEntry();
                    // The raw line is kept so that filterHistoryLines and joinHistoryLines can
                    // write it back unchanged.
                    dictWord.note = strLine;

                    // Parse elements and fill model
                    date = dataArray[0];
                    // The type goes into headword, the lowercased word into romanization, the
                    // romanization into translation and the translation into example.
                    dictWord.headword = dataArray[1];
                    dictWord.reading = dataArray[2];
                    dictWord.romanization = dataArray[3];
                    dictWord.translation = dataArray[4];
                    dictWord.example = dataArray[5];
                    
                    wordEntry.add(dictWord);
                }
            }

            in.close();
        } catch (FileNotFoundException e) {
            System.err.println("Error: " + e.getMessage());
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            // A list cut short by a failed read must not be taken, and written back, as the whole
            // history.
            return null;
        }

        return wordEntry;
    }

    public static UserTranslation readTranslations(String fileName) {

        // Create reference to file in private app directory
        File file = new File(getAppDataDir(), fileName);
        String filePath = file.getAbsolutePath();

        String strLine = "";

        try {
            FileInputStream fs = new FileInputStream(filePath);

            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fs);
            BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF8"));

            // Read File Line By Line
            String line;
            // Line breaks are dropped while joining; JSON ignores whitespace between tokens.
            while ((line = br.readLine()) != null) {
                strLine += line;
            }

            in.close();

            // Parse translations from file
            return UserTranslation.Companion.parse(strLine);
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            return new UserTranslation();
        }
    }

    public static Bitmap captureView(View view) {
        return renderView(view);
    }

    public static File saveBitmap(Bitmap bitmap) {
        return saveBitmapPng(bitmap);
    }

    public static final void savePdfAsync(
            Context context, LinearLayout layout, StorageUtils.SaveListener listener) {

        // Cancel if previous process is already running
        if (pdfTask != null) {
            pdfTask.cancel(true);
        }

        // Create task
        pdfTask = new SavePdfTask(context, layout, listener);

        // Execute depending on SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The thread pool lets this export run alongside other AsyncTasks instead of queueing
            // behind them on the default serial executor.
            pdfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[] {});
        } else {
            pdfTask.execute(new File[] {});
        }
    }

    /**
     * Synchronized with the other writers on the class, so each load-modify-rewrite of a store
     * file finishes before another begins.
     */
    public static final synchronized File removeTranslation(String fileName, Translate trans) {
        // Get references to existing favorites
        UserFavorite fav = StorageUtils.loadTranslationStore(fileName);
        ArrayList<Translate> transFavorites = fav.getFavorites();

        // Find the favorite translation if it exists
        Translate translation = null;
        // Matching uses src, dst, from and to only; only the first match is removed.
        translation = findMatchingTranslation(trans, transFavorites);

        // Remove the translation
        if (translation != null) {
            transFavorites.remove(translation);
        }

        // Reset favorites list
        fav.setFavorites(transFavorites);

        // Build output string from translations
        String output = fav.toJson();

        // Write translation entries to file
        File favoritesFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            // FileOutputStream truncates the file, so the whole JSON is rewritten; null is
            // returned if writing fails.
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(favoritesFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return favoritesFile;
    }

    public static File saveCompressed(Context context, Bitmap bitmap, String fileName) {
        int maxQuality = 75;

        // A remembered quality below 50, including 0 left by an earlier run, starts again from
        // 100.
        if (AppPreferences.getOptimizedQuality(context) < 50) {
            AppPreferences.setOptimizedQuality(context, 100);   // starting value
        }

        int quality = AppPreferences.getOptimizedQuality(context);

        File file = saveJpeg(bitmap, fileName, quality);
        // Size is in whole kilobytes, so 1024 means 1 MB. A 1500 KB file at quality 100 jumps to
        // 75, and the loop then saves at 70, 65 and so on until the file drops under 1024 KB or
        // quality reaches 0.
        long fileLength = file.length() / 1024;
        // A file of exactly 1024 KB skips this jump, yet still enters the loop, which steps down
        // from the stored quality.
        if (fileLength > 1024) {
            quality = maxQuality;  // going to reduce the quality if size bigger than 1 MB
        }

        // Each pass rewrites the same file name, so only the last attempt remains on disk.
        while (file != null && fileLength >= 1024 && quality > 0) {     // as long as size is not accepted and quality is left
            quality = quality - 5;
            file = saveJpeg(bitmap, fileName, quality);
            fileLength = file.length() / 1024;
        }
        // The next call begins from this value, so a large image lowers the quality for later
        // ones.
        AppPreferences.setOptimizedQuality(context, quality);    // remember the last used quality
        return file;
    }

    public static String getImagesDir() {
        String path = MainApplication.appContext.getFilesDir().getAbsolutePath() + File.separator +
                "AppData" + File.separator + "Images";

        // Create directory if one does not already exist
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    public static UserFavorite loadTranslationStore(String fileName) {

        // Create reference to file in private app directory
        File file = new File(getAppDataDir(), fileName);
        String filePath = file.getAbsolutePath();

        String strLine = "";

        try {
            FileInputStream fs = new FileInputStream(filePath);

            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fs);
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));

            // Read File Line By Line
            String line;
            while ((line = br.readLine()) != null) {
                strLine += line;
            }

            in.close();

            // Parse favorites from file
            return UserFavorite.Companion.parse(strLine);
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            return new UserFavorite();
        }
    }

    public static final synchronized File saveTranslation(String fileName, Translate trans) {
        String output = null;

        // An empty src is always rejected. An empty dst is rejected only for the "translation"
        // type, so other types may be stored with an empty dst.
        if (trans.getSrc().isEmpty() || trans.getDst().isEmpty()) {
            if ("translation".equals(trans.getType())
                    || trans.getSrc().isEmpty()) {
                return null;
            }
        }

        // Get references to existing translations
        UserTranslation fav = StorageUtils.readTranslations(fileName);
        ArrayList<Translate> translations = fav.getTranslations();

        // Check to see if the translation is already present
        if (!StorageUtils.containsTranslation(trans, translations)) {
            translations.add(trans);
        }

        // Reset translations list
        fav.setTranslations(translations);

        // Build output string from translations
        output = fav.toJson();

        // Write translation entries to file
        File favoritesFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(favoritesFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return favoritesFile;
    }

    public static final synchronized File addTranslation(String fileName, Translate trans) {
        String output = null;

        // Get references to existing favorites
        UserFavorite fav = StorageUtils.loadTranslationStore(fileName);
        ArrayList<Translate> translations = fav.getFavorites();

        // Check to see if the translation is already present, only add new ones
        if (!StorageUtils.containsTranslation(trans, translations)) {

            // Add new favorite translation
            translations.add(trans);
        }

        // Reset favorites list
        fav.setFavorites(translations);

        // Build output string from translations
        output = fav.toJson();

        // Write translation entries to file
        File favoritesFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(favoritesFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return favoritesFile;
    }

    public static final synchronized File writeTranslationList(
            String fileName, ArrayList<Translate> translations) {
        String output = null;

        // Reset favorites list
        UserFavorite fav = new UserFavorite();
        fav.setFavorites(translations);

        // Build output string from translations
        output = fav.toJson();

        // Write translation entries to file
        File favoritesFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(favoritesFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return favoritesFile;
    }

    public static final synchronized File writeTranslations(String fileName,
                                                            ArrayList<Translate> translations) {
        String output = null;

        // Reset translations list
        UserTranslation fav = new UserTranslation();
        fav.setTranslations(translations);

        // Build output string from translations
        output = fav.toJson();

        // Write translation entries to file
        File favoritesFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(favoritesFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return favoritesFile;
    }

    public static final synchronized File writeHistoryList(String fileName,
                                                           ArrayList<WordEntry> words) {
        String output = null;

        // Join history lines
        output = joinHistoryLines(words);

        // Write history entries to file
        File historyFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(historyFile), "UTF8"));
            outWriter.write(output);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return historyFile;
    }


    /**
     * format2445 gives a yyyyMMdd'T'HHmmss stamp with one-second resolution, so two exports within
     * the same second get the same name.
     */
    public static String timestampName(String baseName) {
        Time now = new Time();
        now.setToNow();
        String timestamp = now.format2445();
        return timestamp + baseName;
    }

    public static String getAppDataDir() {
        String path = MainApplication.appContext.getFilesDir().getAbsolutePath() + File.separator + "AppData";

        // Create directory if one does not already exist
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * The view must already be measured: a width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap renderView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Re-applies the current bounds so the view draws at its laid-out position.
        view.layout(view.getLeft(), view.getTop(),
                view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The file lands in the app data directory and replaces any file of that name. It is returned
     * even if compression threw.
     */
    public static File saveJpeg(Bitmap bitmap, String fileName, int quality) {
        File file = new File(getAppDataDir(), fileName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    public static File saveBitmapPng(Bitmap bitmap) {
        File file = null;
        FileOutputStream fOut;

        // Setup save folder within external storage
        File saveDir = getExportDir();

        // Setup outgoing PNG
        File outputFile = new File(saveDir, timestampName(".png"));

        // Create or delete and overwrite
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // Create directory if one does not already exist
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // Attempt to render bitmap
        try {
            fOut = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The bitmap is recycled after a successful save, so the caller must not draw it
            // again. On failure it is left alone.
            bitmap.recycle();
            file = outputFile;
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        // Return reference to file
        return file;
    }

    public static Boolean containsTranslation(Translate trans, ArrayList<Translate> translations) {
        // Loop through translations to check if it already exists, return true if present
        for (int i = 0; i < translations.size(); i++) {
            Translate fav = translations.get(i);
            String src = fav.getSrc();
            String dst = fav.getDst();
            String from = fav.getFrom();
            String to = fav.getTo();
            // A stored entry with any null field never matches, so a new one with the same values
            // is always added.
            if (src != null && dst != null && from != null && to != null) {
                if (src.equals(trans.getSrc())
                        && dst.equals(trans.getDst())
                        && from.equals(trans.getFrom())
                        && to.equals(trans.getTo()) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Translate findMatchingTranslation(Translate trans, ArrayList<Translate> translations) {
        // Loop through translations to find a matching one, return null if absent
        for (int i = 0; i < translations.size(); i++) {
            Translate fav = translations.get(i);
            String src = fav.getSrc();
            String dst = fav.getDst();
            String from = fav.getFrom();
            String to = fav.getTo();
            if (src != null && dst != null && from != null && to != null) {
                if (src.equals(trans.getSrc())
                        && dst.equals(trans.getDst())
                        && from.equals(trans.getFrom())
                        && to.equals(trans.getTo()) ) {
                    return fav;
                }
            }
        }
        return null;
    }


    public static synchronized File appendHistory(String fileName, String type, String reading,
                                                  String word, String romanization, String translation) {

        // Perform sanitization on input string
        String textVal = reading.replaceAll("\n", "");

        // Construct the date string
        String dateString = DateFormatter.currentDateString();
        if (dateString == null) {
            return null;
        }

        // Load previous entries
        ArrayList<WordEntry> dictTexts = StorageUtils.readDictHistory(fileName);
        if (dictTexts == null) {
            return null;
        }

        // Filter previous entries and keep only unique words, delete if present
        String prevLines = filterHistoryLines(textVal, word, dictTexts);

        // Append new history line to beginning of previous lines
        String newLine = dateString + "/" + type.toLowerCase()
                + "/" + textVal + "/" + word.toLowerCase() + "/" + romanization
                + "/" + translation + "\n" + prevLines;

        // Write updated history lines to the file
        File historyFile = new File(getAppDataDir(), fileName);

        Writer outWriter;
        try {
            outWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(historyFile), "UTF8"));
            outWriter.write(newLine);
            outWriter.flush();
            outWriter.close();
        } catch (IOException e) {
            return null;
        }

        return historyFile;
    }

    public static String filterHistoryLines(
            String reading, String word, ArrayList<WordEntry> dictEntries) {

        // Store result to return
        String newNote = "";

        // Normalize word entries
        word = word.toLowerCase();

        // Loop through previous history entries and drop duplicates
        for (int i = 0; i < dictEntries.size(); i++) {
            // Check if reading matches
            if (reading.equals(dictEntries.get(i).reading)) {
                // Check if word matches
                if (word.equals(dictEntries.get(i).romanization)) {
                    // Both reading and word match, don't save line
                } else {
                    // Readings match but words don't so save line
                    newNote += dictEntries.get(i).note + "\n";
                }
            } else {
                // No duplicate case so save line
                newNote += dictEntries.get(i).note + "\n";
            }
        }

        return newNote;
    }

    public static String joinHistoryLines(ArrayList<WordEntry> dictEntries) {
        String newNote = "";
        for (int i = 0; i < dictEntries.size(); i++) {
            newNote += dictEntries.get(i).note + "\n";
        }
        return newNote;
    }

    public static void scanMediaFile(Context context, String fileName) {
        // Points at the private app data directory, not at the export directory.
        File file = new File(StorageUtils.getAppDataDir(), fileName);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    ///////////////////////
    // Async Tasks Below //
    ///////////////////////

    public static final void scanHistory(
            StorageUtils.ScanListener listener) {

        // Cancel if previous process is already running
        if (historyTask != null) {
            historyTask.cancel(true);
        }

        // Create task
        historyTask = new ScanHistoryTask(listener);

        // Execute depending on SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[] {});
        } else {
            historyTask.execute(new File[] {});
        }
    }

    public static class SavePngTask extends AsyncTask<File, Integer, File> {

        public StorageUtils.SaveListener listener;
        public LinearLayout layout;
        public Bitmap bitmap;

        public SavePngTask(Context context, LinearLayout layout, StorageUtils.SaveListener listener) {
            this.listener = listener;
            this.layout = layout;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public File doInBackground(File... params) {

            // Set thread name
            Thread.currentThread().setName("SavePNGTask");

            // Save the bitmap into the export folder
            return StorageUtils.saveBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }

            // Render the desired view to bitmap here, on the UI thread; doInBackground only saves
            // it.
            bitmap = StorageUtils.captureView(layout);
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            if (listener != null) {
                listener.onSaved(file);
            }
        }
    }

    public static class SavePdfTask extends AsyncTask<File, Integer, File> {

        public PdfDocument document;
        public SaveListener listener;
        public Context context;
        public LinearLayout layout;

        public SavePdfTask(Context context, LinearLayout layout, SaveListener listener) {
            this.listener = listener;
            this.context = context;
            this.layout = layout;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public File doInBackground(File... params) {

            // Set thread name
            Thread.currentThread().setName("SavePDFTask");

            try {
                // Setup save folder within external storage
                File saveDir = StorageUtils.getExportDir();

                // Create directory if one does not already exist
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                // Setup outgoing PDF
                File outputFile = new File(saveDir, StorageUtils.newFileName(".pdf"));

                // Add document data to the outgoing file and close
                FileOutputStream os = new FileOutputStream(outputFile);
                // The document must have been built in onPreExecute; it is closed here, so each
                // task writes it once.
                try {
                    document.writeTo(os);
                } finally {
                    document.close();
                    os.close();
                }

                // Return reference to file
                return outputFile;

            } catch (IOException e) {
                // A failed write reaches the listener as onSaved(null).
                return null;
            }
        }

        /**
         * Runs on the UI thread, so the layout is drawn into the PDF page here; doInBackground
         * only writes the finished document to disk.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onStart();
            }

            // Create new printed PDF document
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                    .setResolution(new PrintAttributes.Resolution("zooey",
                            Context.PRINT_SERVICE, 300, 300))
                    .setMinMargins(new PrintAttributes.Margins(750, 1000, 750, 1000)).build();
            document = new PrintedPdfDocument(context, attributes);

            // Create a new page and start rendering contents to canvas
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    layout.getWidth(), layout.getHeight(), 1).create();
            PdfDocument.Page pagePDF = document.startPage(pageInfo);
            layout.draw(pagePDF.getCanvas());
            document.finishPage(pagePDF);
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            if (listener != null) {
                listener.onSaved(file);
            }
        }
    }

    public static class ScanHistoryTask extends AsyncTask<File, Integer, WordData> {

        public StorageUtils.ScanListener listener;

        public ScanHistoryTask(StorageUtils.ScanListener listener) {
            this.listener = listener;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public WordData doInBackground(File... params) {

            // Set thread name
            Thread.currentThread().setName("ScanHistoryTask");

            // Read data from history storage file
            WordData words = new WordData();
            // These file names must match the ones the save methods are given, or the scan returns
            // empty lists.
            ArrayList<WordEntry> dictWords = StorageUtils.readDictHistory("dict_history.txt");
            ArrayList<Translate> langWords = StorageUtils.readTranslations("translations.txt").getTranslations();

            words.words = langWords;
            // An unreadable history shows as empty, so no removal can write a partial list back.
            words.entries = dictWords != null ? dictWords : new ArrayList<WordEntry>();

            // Return object to post-execute
            return words;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(WordData words) {
            super.onPostExecute(words);
            if (listener != null) {
                listener.onHistoryScanned(words);
            }
        }
    }

    public interface SaveListener {

        /**
         * Called when a save is initiated.
         */
        void onStart();

        /**
         * Once saving process is complete, this listener will be notified.
         *
         * @param file the saved file, or null on failure
         */
        void onSaved(File file);
    }

    public interface ScanListener {

        /**
         * Once scanning process is complete, this listener will be notified.
         *
         * @param words the loaded history and translations
         */
        void onHistoryScanned(WordData words);
    }
}
