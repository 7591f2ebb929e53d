/*
 * Builds SentenceView rows, each holding words paired with romanized readings, and runs the builds
 * on AsyncTasks. Japanese text is tokenized as a whole, with line breaks kept as a marker token.
 * Other languages are split into lines and read one char at a time: Mandarin and Cantonese
 * readings come from the static dictionary, Japanese and Korean readings from the kana and hangul
 * helpers. Static state is shared across calls: dictionary must be set before any Chinese build,
 * lastRomanizeView links word views across lines and calls, and each of currentTask and
 * generateTask is cancelled before being replaced. SentenceListener hears of a load's start and
 * finish.
 */
package app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.calvatix.cjkviewer.customviews.RomanizeWordView;
import com.calvatix.cjkviewer.customviews.SentenceView;

import app.dictionary.ChineseConverter;
import app.dictionary.DictionaryDatabase2;
import app.dictionary.HangulRomanizer;
import app.dictionary.KanaUtils;
import app.export.StringUtils;
import app.model.Word;
import app.prefs.AppPreferences;
import app.tokenizer.Token;
import app.tokenizer2.KnownToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SentenceBuilder {

    /**
     * Must be assigned before a Mandarin or Cantonese build, because lookupWord is called on it
     * without a null check.
     */
    public static DictionaryDatabase2 dictionary;
    /**
     * Last RomanizeWordView created by any non-Japanese build; nothing in this class resets it, so
     * links continue across lines and calls.
     */
    public static RomanizeWordView lastRomanizeView;
    public static GenerateViewTask generateTask;
    /**
     * At most one sentence task is tracked, and starting another cancels the one before it.
     */
    public static GenerateSentencesTask currentTask;

    public static GenerateSentencesTask getCurrentTask() {
        return currentTask;
    }

    /**
     * Cancels with interruption and drops the reference, so getCurrentTask returns null
     * afterwards.
     */
    public static void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    public interface SentenceListener {
        void onLoadStart();
        void onLoadFinished(ArrayList<SentenceView> sentences);
    }

    public enum ViewType {
        WordView,
        RomanizeWordView
    }

    public enum Language {
        MANDARIN,
        CANTONESE,
        JAPANESE,
        KOREAN,
        ENGLISH
    }

    /**
     * Always builds with romanize set to true.
     */
    public synchronized static void loadSentences(Context context, String text,
                                                  int textSize, Language language,
                                                  ViewType viewType, SentenceListener listener) {

        startLoadTask(context, true, text, textSize, language, viewType, listener);
    }

    public synchronized static void startLoadTask(Context context, Boolean isRomanize,
                                                  String text, int textSize,
                                                  Language language, ViewType viewType,
                                                  SentenceListener listener) {
        if (currentTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so the replaced task's listener
            // never receives onLoadFinished.
            currentTask.cancel(true);
        }

        // Generate sentences on load
        currentTask = new GenerateSentencesTask(listener, context, text, textSize, language, viewType);
        currentTask.setRomanize(isRomanize);
        // From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread pool is
        // requested explicitly to let this build run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            currentTask.execute();
        }
    }

    /**
     * synchronized serializes builds, which share the static lastRomanizeView and dictionary.
     */
    public synchronized static ArrayList<SentenceView> buildSentenceViews(Context context,
                                                                          boolean isRomanize,
                                                                          Language language,
                                                                          String content,
                                                                          int textSize) {
        ArrayList<SentenceView> sentences = new ArrayList<>();
        // Lines are split before the marker substitution and are used only by the non-Japanese
        // path. String.split drops trailing empty strings, so "ab\r\ncd\n\n" gives ["ab", "cd"].
        String[] lines = content.split("\\r?\\n");

        // Line breaks become a marker so the tokenizer keeps them
        content = content.replaceAll("\\r?\\n", "*@#*#@*");

        if (language == Language.JAPANESE) {
            List <KnownToken> tokens = KanaUtils.toRomajiTokens(content);
            SentenceView sentenceView = new SentenceView(context);

            // Tokens are appended to the current sentence until one contains the marker. That
            // token closes the sentence, is not added itself, and a new sentence starts; tokens
            // [X, marker, Y] give two sentences, [X] and [Y].
            for (int j = 0; j < tokens.size(); j++) {
                Token token = tokens.get(j);
                String pinyin = "";
                String word = "";

                // A known token with no reading keeps an empty pinyin, while an unknown token is
                // romanized from its surface form, replacing any reading.
                if (token.getReading() != null) {
                    pinyin = KanaUtils.toRomaji(token.getReading());
                }
                if (token.getSurfaceForm() != null) {
                    word = token.getSurfaceForm();
                }
                if (token.isUnknown()) {
                    pinyin = KanaUtils.toRomaji(token.getSurfaceForm());
                }
                if (word.contains("*@#*#@*")) {
                    sentences.add(sentenceView);

                    sentenceView = new SentenceView(context);
                    continue;
                } else {
                    sentenceView.addWord(word, pinyin, textSize, true);
                }
            }

            // The last sentence is always added, so the result holds one more sentence than there
            // are marker tokens, even when it is empty.
            sentences.add(sentenceView);
        } else {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];

                // Ids start at 2000 and follow the line index, so the fourth line gets 2003.
                SentenceView sentenceView = new SentenceView(context);
                sentenceView.setId(2000 + i);

                for (int j = 0; j < line.length(); j++) {

                    String word = "" + line.charAt(j);

                    String pinyin = "";
                    switch (language) {
                        case MANDARIN:
                            // With romanize on, the char is converted according to the
                            // chinese-type preference (reverseMapText for "simplified", mapText
                            // otherwise) before the lookup, so the displayed word is the converted
                            // form.
                            if (isRomanize) {
                                if ("simplified".equals(AppPreferences.getChineseType(context))) {
                                    word = ChineseConverter.reverseMapText(word);
                                } else {
                                    word = ChineseConverter.mapText(word);
                                }
                            }
                            Word w = dictionary.lookupWord(word);
                            if (w != null) {
                                pinyin = w.getPinyin();
                            }
                            break;
                        case CANTONESE:
                            if (isRomanize) {
                                if ("simplified".equals(AppPreferences.getChineseType(context))) {
                                    word = ChineseConverter.reverseMapText(word);
                                } else {
                                    word = ChineseConverter.mapText(word);
                                }
                            }
                            w = dictionary.lookupWord(word);
                            if (w != null) {
                                // Cantonese takes the word's last tag as its reading, where
                                // Mandarin uses getPinyin.
                                pinyin = w.getLastTag();
                            }
                            break;
                        case JAPANESE:
                            pinyin = KanaUtils.toRomaji(word);
                            break;
                        case KOREAN:
                            pinyin = HangulRomanizer.romanize(word);
                            break;
                        default:
                            break;
                    }

                    // Latin-script words get no reading.
                    if (StringUtils.matches(word, "\\p{IsLatin}")) {
                        pinyin = "";
                    }

                    // When the lowercased reading equals the word, such as word "a" with reading
                    // "A", the reading adds nothing and is shown empty. Both branches link the new
                    // view the same way.
                    if (pinyin.toLowerCase().equals(word)) {
                        RomanizeWordView view = sentenceView.addWord(word, "", textSize, true);

                        if (lastRomanizeView != null) {
                            // The new view's nextWord points to the previously added view, so
                            // "next" follows reverse insertion order.
                            view.nextWord = lastRomanizeView;
                            lastRomanizeView.prevWord = view;
                        }

                        lastRomanizeView = view;
                    } else {
                        RomanizeWordView view = sentenceView.addWord(word, pinyin, textSize, true);

                        if (lastRomanizeView != null) {
                            view.nextWord = lastRomanizeView;
                            lastRomanizeView.prevWord = view;
                        }

                        lastRomanizeView = view;
                    }
                }

                // Each split line yields one sentence, including an empty one for an empty line in
                // the middle.
                sentences.add(sentenceView);
            }
        }

        return sentences;
    }

    /**
     * characters and pinyin are parallel arrays; pinyin needs at least as many entries as
     * characters.
     */
    public synchronized static SentenceView buildSentenceView(Context context,
                                                              String[] characters,
                                                              String[] pinyin,
                                                              int textSize) {

        SentenceView sentenceView = new SentenceView(context);

        for (int i = 0; i < characters.length; i++) {
            sentenceView.addWord(characters[i], pinyin[i], textSize, true);
        }

        return sentenceView;
    }

    /**
     * setRomanize must run before execution, because doInBackground unboxes romanize into a
     * boolean parameter and a null value would throw; startLoadTask sets it.
     */
    public static class GenerateSentencesTask extends AsyncTask<File, Integer, ArrayList<SentenceView>> {
        public Context context;
        public int textSize;
        public String text;
        public SentenceListener listener;
        public Language language;
        public Boolean romanize;

        public GenerateSentencesTask(SentenceListener listener, Context context,
                                     String text, int textSize, Language language,
                                     ViewType viewType) {
            this.listener = listener;
            this.context = context;
            this.text = text;
            this.textSize = textSize;
            this.language = language;
        }

        @Override
        public ArrayList<SentenceView> doInBackground(File... params) {
            // Pool threads are reused, so the name stays on the thread after this task ends.
            Thread.currentThread().setName("GenerateViewTask");
            return buildSentenceViews(context, romanize, language, text, textSize);
        }

        /**
         * Runs on the main thread before doInBackground starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onLoadStart();
            }
        }

        /**
         * Runs on the main thread with the built views, and only when the task was not cancelled.
         */
        @Override
        public void onPostExecute(ArrayList<SentenceView> result) {
            super.onPostExecute(result);

            if (listener != null) {
                listener.onLoadFinished(result);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (getCurrentTask() != null) {
                getCurrentTask().onProgressUpdate(values);
            }
        }

        public void setRomanize(Boolean romanize) {
            this.romanize = romanize;
        }
    }

    /**
     * Independent of currentTask: only a previous generateTask is cancelled.
     */
    public static void startGenerateTask(Context context, int textSize, SentenceListener listener) {
        if (generateTask != null) {
            generateTask.cancel(true);
        }

        // Generate sentences on load
        generateTask = new GenerateViewTask(context, listener, textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            generateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            generateTask.execute();
        }
    }

    /**
     * Builds four fixed sample sentences in order: the first Chinese pair, the second Chinese
     * pair, one Japanese sample and one Korean sample, each given its reading.
     */
    public static class GenerateViewTask extends AsyncTask<File, Integer, ArrayList<SentenceView>> {
        public Context context;
        public int textSize;
        public SentenceListener listener;

        public GenerateViewTask(Context context, SentenceListener listener, int textSize) {
            this.listener = listener;
            this.context = context;
            this.textSize = textSize;
        }

        @Override
        public ArrayList<SentenceView> doInBackground(File... params) {
            Thread.currentThread().setName("GenerateViewTask");
            SentenceView sentenceView;
            ArrayList<SentenceView> sentences = new ArrayList<>();

            // Only the character forms change with the preference; the readings are the same in
            // both branches.
            if ("simplified".equals(AppPreferences.getChineseType(context))) {
                String[] characters = new String[]{"粤", "语"};
                String[] pinyin = new String[]{"jyut6", "jyu5"};
                sentenceView = buildSentenceView(context, characters, pinyin, textSize);

                String[] characters2 = new String[]{"国", "语"};
                String[] pinyin2 = new String[]{"guo2", "yu4"};
                SentenceView sentenceView2 = buildSentenceView(context, characters2, pinyin2, textSize);

                sentences.add(sentenceView);
                sentences.add(sentenceView2);
            } else {
                String[] characters = new String[]{"粵", "語"};
                String[] pinyin = new String[]{"jyut6", "jyu5"};
                sentenceView = buildSentenceView(context, characters, pinyin, textSize);

                String[] characters2 = new String[]{"國", "語"};
                String[] pinyin2 = new String[]{"guo2", "yu4"};
                SentenceView sentenceView2 = buildSentenceView(context, characters2, pinyin2, textSize);

                sentences.add(sentenceView);
                sentences.add(sentenceView2);
            }

            // A single element, so the whole string becomes one word with one reading.
            String[] characters = new String[]{"日本語"};
            String[] pinyin = new String[]{"nihongo"};
            sentenceView = buildSentenceView(context, characters, pinyin, textSize);

            String[] characters3 = new String[]{"한", "국", "어"};
            String[] pinyin3 = new String[]{"han", "gug", "eo"};
            SentenceView sentenceView3 = buildSentenceView(context, characters3, pinyin3, textSize);

            sentences.add(sentenceView);
            sentences.add(sentenceView3);

            return sentences;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onLoadStart();
            }
        }

        @Override
        public void onPostExecute(ArrayList<SentenceView> result) {
            super.onPostExecute(result);

            if (listener != null) {
                listener.onLoadFinished(result);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (SentenceBuilder.getCurrentTask() != null) {
                SentenceBuilder.getCurrentTask().onProgressUpdate(values);
            }
        }
    }
}
