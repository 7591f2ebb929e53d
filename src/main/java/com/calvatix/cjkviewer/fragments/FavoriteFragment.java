/*
 * Shows the saved favourites as a list and, when a row is tapped, shrinks the list and fills a
 * detail panel with the entry's romanized text and its definition. The list data arrives
 * asynchronously from the favourites scan, whose callback stores it and builds and attaches the
 * adapter. Row taps, the dialect toggle and the two speak buttons share state: the current word,
 * the current definition, the headword language and the language from the romanization field.
 * Entries marked as dictionary entries are looked up again, and a missing translation is written
 * back to the favourites file. Both speak buttons drive one shared text-to-speech instance, and
 * the pressing button's view id serves as the utterance id so completion callbacks can reset that
 * button's label.
 */
package com.calvatix.cjkviewer.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.activities.ReadActivity;
import com.calvatix.cjkviewer.application.MainApplication;
import com.calvatix.cjkviewer.customviews.SentenceView;

import app.adapter.HistoryAdapter;
import app.adapter.SentenceBuilder;
import app.animation.WeightAnimation;
import app.dictionary.DictionaryDatabase2;
import app.model.Translate;
import app.model.Word;
import app.model.WordData;
import app.prefs.AppPreferences;
import app.text.util.FavoritesLoader;
import app.speech.TtsSpeaker;
import app.export.LanguageUtils;
import app.export.StorageUtils;
import app.export.UsageCounter;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FavoriteFragment extends Fragment {
    private Button settingButton;
    private Button speakButton;
    private Button defSpeakButton;
    private Button dialectButton;

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    private View.OnClickListener settingListener;

    private DictionaryDatabase2 dictionary;

    private ScrollView definitionScroll;
    private ScrollView definitionTextScroll;

    private TextView textContainer;
    private TextView definitionText;
    private LinearLayout romanizeContainer;
    private LinearLayout definitionContainer;

    /**
     * Button whose press started the current utterance. speak() reads its id as the utterance id
     * and toggles its label, so both speak click listeners assign it before calling speak().
     */
    private Button currentSpeakButton;

    /**
     * Filled by the scan callback. onRowClick indexes its entries list by row position, while
     * onItemClick indexes its words list.
     */
    private WordData favoriteList;
    /**
     * Word currently shown in the panel. An empty string means nothing is shown yet, and the
     * dialect toggle then skips re-rendering.
     */
    private String currentWord = "";
    private String currentDefinition = "";
    /**
     * Set to "favorites.txt" when the scan finishes, then passed to the adapter and used as the
     * target when a filled-in translation is written back.
     */
    private String favoritesFile = "";

    /**
     * Language used to romanize and speak the headword. It starts from the romanization preference
     * in onCreateView, is replaced on each row tap from the entry's headword field, and is flipped
     * by the dialect button.
     */
    private SentenceBuilder.Language language;
    /**
     * Language parsed from the tapped entry's romanization field. The definition speak button uses
     * it, and a change in it forces a redraw even when the same reading is tapped again.
     */
    private SentenceBuilder.Language lastLanguage = SentenceBuilder.Language.ENGLISH;
    /**
     * While true the list is in remove mode, and row taps are ignored so the panel does not open.
     */
    private Boolean expanded = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    // Stops any ongoing speech.
    @Override
    public void onPause() {
        super.onPause();
        if(TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()){
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
        }
    }

    /**
     * Builds a new adapter over the current favoriteList and favoritesFile but does not attach it;
     * the scan callback attaches it afterwards. It must run only after favoriteList has been set.
     */
    public void loadFavorites(){
        adapter = new HistoryAdapter(favoriteList, favoritesFile, new HistoryAdapter.HistoryListener() {
            @Override
            public void onRowClick(View view, final int position) {
                if (expanded) {
                    return;
                }
                // The headword field holds a language name, for example "english", which is
                // compared below. Only Mandarin and Cantonese show the dialect button, labelled
                // with the character of the current dialect.
                language = LanguageUtils.languageFromName(favoriteList.entries.get(position).headword);

                if (language == SentenceBuilder.Language.MANDARIN) {
                    dialectButton.setText("中");
                    dialectButton.setVisibility(View.VISIBLE);
                } else if (language == SentenceBuilder.Language.CANTONESE) {
                    dialectButton.setText("粤");
                    dialectButton.setVisibility(View.VISIBLE);
                } else if (language == SentenceBuilder.Language.JAPANESE) {
                    dialectButton.setVisibility(View.INVISIBLE);
                } else if (language == SentenceBuilder.Language.KOREAN) {
                    dialectButton.setVisibility(View.INVISIBLE);
                } else {
                    dialectButton.setVisibility(View.INVISIBLE);
                }

                // Keeps the previous lastLanguage before overwriting it, so the translation branch
                // can tell whether the same reading was tapped under a different language.
                final SentenceBuilder.Language last_language = lastLanguage;
                lastLanguage = LanguageUtils.languageFromName(favoriteList.entries.get(position).romanization);

                // Entries whose example field is "dict" are looked up again by their reading
                // through an asynchronous callback. All other entries are shown straight from
                // their stored reading and translation fields.
                if (favoriteList.entries.get(position).example
                        .equals("dict")) {
                    UsageCounter.incrementHistoryDict(getActivity());
                    dictionary.lookupWordAsync(favoriteList.entries.get(position).reading,
                            new DictionaryDatabase2.WordLookupCallback() {
                                @Override
                                public void onResult(Word word) {
                                    // The panel changes only when the lookup returns a word with a
                                    // non-empty definition whose kanji differs from the word
                                    // already shown; otherwise the tap leaves everything as it
                                    // was.
                                    if (word != null) {
                                        String definition = word.getDefinitionBody();
                                        if (definition != null && definition.length() > 0) {
                                            if (!getCurrentWord().equals(word.kanji)) {
                                                textContainer.setText("");
                                                definitionContainer.removeAllViews();
                                                setCurrentWord(word.kanji);
                                                setCurrentDefinition(word.getDefinitionBody());

                                                // Animates the list to weight 0.4 so the detail
                                                // panel gets room. If an animation is already
                                                // running, the request is dropped.
                                                animateRecyclerWeight(0.4f);

                                                renderRomanized(romanizeContainer, word.kanji, 20, LanguageUtils.languageFromName(favoriteList.entries.get(position).headword));

                                                // Indents each continuation line with a tab so the
                                                // lines sit under the "Meaning:" heading, for
                                                // example "to eat\nfood" becomes "to eat\n\tfood".
                                                definition = definition.replace("\n", "\n\t");
                                                String textToRender = "Pronunciation:" + "\n\t" + "pinyin: " + word.getPinyin() + "\n\tjyutping: " + word.getLastTag() + "\nMeaning:" + "\n\t" + definition;
                                                // Span ends use the lengths of the fixed labels: 14
                                                // for "Pronunciation:", 8 for "Meaning:", 7 for
                                                // "pinyin:" and 9 for "jyutping:". All four labels
                                                // come before any definition text, so indexOf finds
                                                // the labels themselves; for example
                                                // "Pronunciation:" is at 0 and "pinyin:" at 16,
                                                // after the 14-character label and "\n\t".
                                                int pronunciationIndex = textToRender.indexOf("Pronunciation:");
                                                int meaningIndex = textToRender.indexOf("Meaning:");
                                                int pinyinIndex = textToRender.indexOf("pinyin:");
                                                int jyutpingIndex = textToRender.indexOf("jyutping:");

                                                SpannableString spannableString = new SpannableString(textToRender);
                                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), pronunciationIndex, pronunciationIndex + 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), meaningIndex, meaningIndex + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), pinyinIndex, pinyinIndex + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), jyutpingIndex, jyutpingIndex + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                // Dictionary results use the plain styled text view,
                                                // so the layout-based definition container and its
                                                // scroll view are hidden.
                                                definitionContainer.setVisibility(View.INVISIBLE);
                                                definitionTextScroll.setVisibility(View.INVISIBLE);
                                                definitionText.setVisibility(View.VISIBLE);
                                                definitionScroll.setVisibility(View.VISIBLE);
                                                definitionText.setText(spannableString);

                                                // Fill in a missing definition and persist the updated favorites
                                                if ("-".equals(favoriteList.entries.get(position).translation)) {
                                                    // word.getDefinitionBody() is called again here. Its
                                                    // non-empty value was checked above, before the tab
                                                    // replacement.
                                                    favoriteList.entries.get(position).translation = word.getDefinitionBody().replace("\n", ". ");
                                                    // The note keeps a "/-/" placeholder, and every
                                                    // occurrence is replaced by the definition wrapped
                                                    // in slashes. Newlines become ". ", so "a\nb" is
                                                    // stored as "/a. b/".
                                                    favoriteList.entries.get(position).note =
                                                            favoriteList.entries.get(position).note.replace("/-/", "/" + word.getDefinitionBody().replace("\n", ". ") + "/");

                                                    // Writes the whole entries list back to the
                                                    // favourites file, asks the media scanner to pick up
                                                    // the file, and then refreshes the rows so the
                                                    // filled translation appears.
                                                    StorageUtils.writeHistoryList(favoritesFile,
                                                            favoriteList.entries);

                                                    StorageUtils.scanMediaFile(getActivity(), favoritesFile);

                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                    }
                                }
                            });
                } else {
                    UsageCounter.incrementHistoryTrans(getActivity());
                    // Redraws only when the reading differs from the word shown or the
                    // romanization language changed since the previous tap; otherwise repeated
                    // taps leave the panel untouched.
                    if (!getCurrentWord()
                            .equals(favoriteList.entries.get(position).reading)
                            || getLastLanguage() != last_language) {
                        setCurrentWord(favoriteList.entries.get(position).reading);
                        setCurrentDefinition(favoriteList.entries.get(position).translation);

                        animateRecyclerWeight(0.4f);

                        LanguageUtils
                                .detectLanguageType(favoriteList.entries.get(position).reading);

                        // For English headwords the reading is shown as plain text, and the
                        // translation is romanized into the definition container in the
                        // romanization-field language. Other headwords have their reading
                        // romanized in the top container and the translation shown as plain text.
                        if ("english".equals(favoriteList.entries.get(position).headword)) {
                            definitionContainer.setVisibility(View.VISIBLE);
                            definitionTextScroll.setVisibility(View.VISIBLE);
                            definitionText.setVisibility(View.INVISIBLE);
                            definitionScroll.setVisibility(View.INVISIBLE);
                            definitionText.setText("");
                            romanizeContainer.removeAllViews();
                            textContainer.setText(
                                    favoriteList.entries.get(position).reading);

                            SentenceBuilder.Language lang = LanguageUtils.languageFromName(favoriteList.entries.get(position).romanization);

                            renderRomanized(definitionContainer, favoriteList.entries.get(position).translation, 20, lang);
                        } else {
                            definitionText.setVisibility(View.VISIBLE);
                            definitionScroll.setVisibility(View.VISIBLE);
                            definitionContainer.setVisibility(View.INVISIBLE);
                            definitionTextScroll.setVisibility(View.INVISIBLE);
                            definitionContainer.removeAllViews();
                            textContainer.setText("");

                            renderRomanized(romanizeContainer, favoriteList.entries.get(position).reading, 20, LanguageUtils.languageFromName(favoriteList.entries.get(position).headword));

                            definitionText
                                    .setText(favoriteList.entries.get(position).translation);
                        }
                    }
                }
            }

            @Override
            public void onItemRemoved(View view, int position) {

            }

            // Opens the reader for the item at this position, passing it as JSON under the
            // "translate" extra. The "stay" animation is used for both the enter and the exit
            // transition.
            @Override
            public void onItemClick(View view, int position) {
                Translate translateItem = favoriteList.words.get(position);
                Intent intent = new Intent(getActivity(), ReadActivity.class);
                intent.putExtra("translate", translateItem.toJson());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.stay, R.anim.stay);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs when the favourites scan completes: it stores the data, names the file, builds the
        // adapter and attaches it to the list.
        StorageUtils.ScanListener favoriteListener = new StorageUtils.ScanListener() {
            @Override
            public void onHistoryScanned(WordData wordData) {
                favoriteList = wordData;
                favoritesFile = "favorites.txt";
                loadFavorites();
                recyclerView.setAdapter(adapter);
            }
        };
        FavoritesLoader.Companion.loadFavorites(favoriteListener);

        // The starting headword language comes from the romanization preference: "cantonese"
        // selects Cantonese, and any other value selects Mandarin.
        if (AppPreferences.getRomanizationType(getActivity()).equals(
                "cantonese")) {
            language = SentenceBuilder.Language.CANTONESE;
        } else {
            language = SentenceBuilder.Language.MANDARIN;
        }
        dictionary = new DictionaryDatabase2(getActivity());

        View v = inflater.inflate(R.layout.fragment_favorite, container,
                false);

        textContainer = v.findViewById(R.id.tv_text_container);

        // Registers the completion listener on the shared speaker. Progress callbacks are not
        // guaranteed to arrive on the UI thread, so label changes are posted with runOnUiThread.
        // The utterance id is compared with the same string form of a button's view id that
        // speak() sends, so only the button that started the utterance goes back to "SPEAK".
        TtsSpeaker.Companion.getInstance(MainApplication.appContext).setUtteranceListener(
                new UtteranceProgressListener() {

                    @Override
                    public void onDone(final String utteranceId) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (utteranceId != null
                                        && utteranceId.equals(""
                                        + speakButton.getId())) {
                                    speakButton.setText("SPEAK");
                                } else if (utteranceId != null
                                        && utteranceId.equals(""
                                        + defSpeakButton.getId())) {
                                    defSpeakButton.setText("SPEAK");
                                }
                            }
                        });
                    }

                    @Override
                    public void onStart(String utteranceId) {
                    }

                    // An error resets the label exactly as completion does, so a failed utterance
                    // does not leave a button showing "STOP".
                    @Override
                    public void onError(final String utteranceId) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (utteranceId != null
                                        && utteranceId.equals(""
                                        + speakButton.getId())) {
                                    speakButton.setText("SPEAK");
                                } else if (utteranceId != null
                                        && utteranceId.equals(""
                                        + defSpeakButton.getId())) {
                                    defSpeakButton.setText("SPEAK");
                                }
                            }
                        });
                    }
                });

        speakButton = v.findViewById(R.id.btn_speak);
        defSpeakButton = v.findViewById(R.id.btn_def_speak);
        dialectButton = v.findViewById(R.id.btn_dialect);

        // The label shows the current dialect, and each tap flips both the label and the language,
        // for example "中" with Mandarin becomes "粤" with Cantonese. If a word is shown, it is
        // romanized again in the new dialect.
        dialectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("中".equals(dialectButton.getText().toString())) {
                    dialectButton.setText("粤");
                    language = SentenceBuilder.Language.CANTONESE;

                    if (getCurrentWord().length() > 0) {
                        renderRomanized(romanizeContainer, getCurrentWord(), 20, language);
                    }
                } else {
                    dialectButton.setText("中");
                    language = SentenceBuilder.Language.MANDARIN;

                    if (getCurrentWord().length() > 0) {
                        renderRomanized(romanizeContainer, getCurrentWord(), 20, language);
                    }
                }
            }
        });



        // Speaks the current definition in the romanization-field language, stopping any running
        // speech first. Whether it starts or stops is then decided by this button's label inside
        // speak().
        defSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSpeakButton = defSpeakButton;
                if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
                    TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
                }
                speak(getCurrentDefinition(), lastLanguage);
            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSpeakButton = speakButton;
                if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
                    TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
                }
                speak(getCurrentWord(), language);
            }
        });

        romanizeContainer = v.findViewById(R.id.ll_romanize_text_container);
        definitionTextScroll = v.findViewById(R.id.sv_definition_text_container);
        definitionContainer = v.findViewById(R.id.ll_definition_text_container);
        definitionText = v.findViewById(R.id.tv_definition);
        definitionScroll = v.findViewById(R.id.sv_definition);

        recyclerView = v.findViewById(R.id.recycler_view);

        // The scroll listener is only set on API 23 and later, where
        // View.setOnScrollChangeListener exists. Any scroll collapses the detail panel by
        // animating the list weight to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    animateRecyclerWeight(0.0f);
                }
            });
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // Rows are declared fixed in size, so adapter content changes do not make the list
        // re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        settingButton = v.findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("setting");

                if (settingListener != null) {
                    settingListener.onClick(view);
                }
            }
        });

        // Starts collapsed by animating from the layout's declared weight down to 0.
        animateRecyclerWeight(0.0f);

        return v;
    }

    /**
     * A value of 0 animates from the current weight down to 0, and any other value animates from 0
     * up to that value. The expand path is skipped when the weight is already 0.4, the only
     * non-zero value passed here. Both paths do nothing while an animation is attached, and each
     * 200 ms animation clears itself on end so the next request can run.
     */
    private void animateRecyclerWeight(float value) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        if (value == 0.0f) {
            if (recyclerView.getAnimation() == null) {
                WeightAnimation weightAnimation = new WeightAnimation(recyclerView, params.weight, 0.0f);
                weightAnimation.setDuration(200);
                weightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                recyclerView.startAnimation(weightAnimation);
            }
        } else {
            if (recyclerView.getAnimation() == null) {
                if (params.weight != 0.4f) {
                    WeightAnimation weightAnimation = new WeightAnimation(recyclerView, 0.0f, value);
                    weightAnimation.setDuration(200);
                    weightAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyclerView.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    recyclerView.startAnimation(weightAnimation);
                }
            }
        }
    }

    /**
     * Sets the builder's static dictionary before starting the load task, because the builder
     * reads it from there rather than as an argument. The layout is cleared when loading starts,
     * and the built word views are appended in order when it finishes.
     */
    private void renderRomanized(final LinearLayout layout, String sentence, int textSize, SentenceBuilder.Language lang) {
        SentenceBuilder.dictionary = dictionary;
        SentenceBuilder.startLoadTask(getActivity(), false, sentence, textSize, lang, SentenceBuilder.ViewType.RomanizeWordView, new SentenceBuilder.SentenceListener() {
            @Override
            public void onLoadStart() {
                layout.removeAllViews();
            }

            @Override
            public void onLoadFinished(ArrayList<SentenceView> views) {
                for (int i = 0; i < views.size(); i++) {
                    SentenceView sv = views.get(i);
                    // Each view is measured with unspecified specs before being added. The last
                    // view is moved down 8 pixels with setY, and all other views are added
                    // unchanged.
                    sv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    if (i == views.size() - 1) {
                        sv.setY(8);
                        layout.addView(sv);
                    } else {
                        layout.addView(sv);
                    }
                }
            }
        });
    }

    /**
     * Uses the pressing button's view id as the utterance id. It starts speech only when nothing
     * is speaking and the button reads "SPEAK"; otherwise it resets the label and stops. For
     * example, the first press turns "SPEAK" into "STOP" and speaks, and a second press sees
     * "STOP" and stops.
     */
    public synchronized void speak(String source,  SentenceBuilder.Language lang) {
        Map<String, String> myHashRender = new HashMap<>();
        myHashRender
                .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + currentSpeakButton.getId());

        SentenceBuilder.Language language = lang;
        String lanType = LanguageUtils.detectLanguageType(source);

        // Text detected as English is always spoken with the English voice, whatever language was
        // passed. For example, an English definition is spoken in English even when lastLanguage
        // is Mandarin.
        if (lanType.equals("ENGLISH")) {
            language = SentenceBuilder.Language.ENGLISH;
        }

        if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking() == false
                && currentSpeakButton.getText().toString().equals("SPEAK")) {
            UsageCounter.incrementSpeak(getActivity());
            currentSpeakButton.setText("STOP");
            // Each case increments its usage counter and passes the lowercased language name, for
            // example "mandarin", together with the "FavoritePage" tag and the utterance id. Any
            // language other than the four listed falls through to English.
            switch (language) {
                case MANDARIN:
                    UsageCounter.incrementSpeakMandarin(getActivity());
                    Locale lang_cn = Locale.CHINA;
                    String current_cn = "Mandarin";
                    TtsSpeaker.Companion.getInstance(MainApplication.appContext)
                            .speakWithId(source, current_cn.toLowerCase(),
                                    "FavoritePage", getActivity(), ""
                                            + currentSpeakButton.getId());

                    break;
                case CANTONESE:
                    UsageCounter.incrementSpeakCantonese(getActivity());
                    Locale lang_yue = new Locale("yue", "HK");
                    String current_yue = "Cantonese";

                    TtsSpeaker.Companion.getInstance(MainApplication.appContext)
                            .speakWithId(source, current_yue.toLowerCase(),
                                    "FavoritePage", getActivity(), ""
                                            + currentSpeakButton.getId());

                    break;
                case JAPANESE:
                    UsageCounter.incrementSpeakJapanese(getActivity());
                    Locale lang_jp = Locale.JAPANESE;
                    String current_jp = "Japanese";

                    TtsSpeaker.Companion.getInstance(MainApplication.appContext)
                            .speakWithId(source, current_jp.toLowerCase(),
                                    "FavoritePage", getActivity(), ""
                                            + currentSpeakButton.getId());

                    break;
                case KOREAN:
                    UsageCounter.incrementSpeakKorean(getActivity());
                    Locale lang_kr = Locale.KOREAN;
                    String current_kr = "Korean";

                    TtsSpeaker.Companion.getInstance(MainApplication.appContext)
                            .speakWithId(source, current_kr.toLowerCase(),
                                    "FavoritePage", getActivity(), ""
                                            + currentSpeakButton.getId());

                    break;
                default:
                    UsageCounter.incrementSpeakEnglish(getActivity());
                    Locale lang_en = Locale.US;
                    String current_en = "English";

                    TtsSpeaker.Companion.getInstance(MainApplication.appContext)
                            .speakWithId(source, current_en.toLowerCase(),
                                    "FavoritePage", getActivity(), ""
                                            + currentSpeakButton.getId());

                    break;
            }

        } else {
            // Reached when speech is already running or the label reads "STOP", so a press while
            // speaking acts as a stop.
            currentSpeakButton.setText("SPEAK");
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
        }
    }

    /**
     * Expanding also animates the list weight to 0 and shows the remove controls. notifyDataSetChanged() is
     * called in both cases so the rows redraw with the new state. Before the favourites have
     * loaded there is no adapter and nothing changes.
     */
    public void setExpanded(Boolean expanded) {
        if (adapter == null) {
            return;
        }
        this.expanded = expanded;

        if (expanded) {
            animateRecyclerWeight(0.0f);
            adapter.setRemoveVisible(true);
        } else {
            adapter.setRemoveVisible(false);
        }

        adapter.notifyDataSetChanged();
    }

    private String getCurrentDefinition() { return currentDefinition; }
    private SentenceBuilder.Language getLastLanguage() { return lastLanguage; }
    private String getCurrentWord() { return currentWord; }

    private String setCurrentDefinition(String value) { currentDefinition = value; return currentDefinition; }
    private String setCurrentWord(String value) { currentWord = value; return currentWord; }
}
