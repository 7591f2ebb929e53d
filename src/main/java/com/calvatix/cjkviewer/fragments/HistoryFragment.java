/*
 * Shows the saved dictionary lookups and translations as a list, and when a row is tapped fills a
 * detail panel with romanized text, a formatted definition and two speech buttons. onCreateView
 * starts the history scan, wires the tab, dialect, speak and settings buttons and registers one
 * utterance listener on the shared TtsSpeaker; the scan callback then calls buildAdapter, whose
 * row callbacks look words up and render the panel. currentWord and currentText carry what the two
 * speak buttons read aloud, dialect and targetLanguage pick the speech and romanization languages,
 * and historyType with historyFile select which saved list is shown and rewritten.
 * animateDefinition moves the list's layout weight between 0 and 0.4 as rows are tapped or the
 * list scrolls, and setExpanded switches rows into remove mode and blocks row taps.
 */
package com.calvatix.cjkviewer.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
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
import com.calvatix.cjkviewer.activities.menu.HistoryActivity;
import com.calvatix.cjkviewer.application.MainApplication;
import com.calvatix.cjkviewer.customviews.SentenceView;

import analytics.Analytics;

import app.speech.TtsSpeaker;
import app.dictionary.DictionaryDatabase2;
import app.dictionary.db.AsyncWordSearch;
import app.dictionary.db.SearchListener;
import app.model.Translate;
import app.model.WordData;
import app.model.WordEntry;
import app.model.Word;
import app.translate.dictionary.Example;
import app.translate.dictionary.WordDefinitions;
import app.adapter.HistoryAdapter;
import app.adapter.SentenceBuilder;
import app.animation.WeightAnimation;
import app.export.LanguageUtils;
import app.export.StorageUtils;
import app.export.StringUtils;
import app.export.UsageCounter;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HistoryFragment extends Fragment {
    /**
     * Holds the row's reading as plain text only for translation rows whose headword is english;
     * non-Korean dictionary rows and other translation rows clear it.
     */
    public TextView textContainer;
    public TextView definitionView;

    /**
     * Starts as ENGLISH; each row tap replaces it from that row's romanization field, and a change
     * of value forces the translation panel to reload even when the reading is the same.
     */
    public SentenceBuilder.Language targetLanguage = SentenceBuilder.Language.ENGLISH;
    public LinearLayout romanizeContainer;
    public LinearLayout definitionContainer;

    public Button dictButton;
    public Button transButton;
    public Button speakButton;
    public Button defSpeakButton;
    public Button currentSpeakButton;
    public Button dialectButton;
    public Button settingButton;

    public HistoryAdapter adapter;
    /**
     * The dictionary tab's paint flags before any underline is added; both tabs are reset to this
     * value and the selected one gets UNDERLINE_TEXT_FLAG ORed on, so the underline marks the
     * current tab.
     */
    public int paintFlags;

    public RecyclerView recyclerView;
    public ScrollView definitionScroll;
    /**
     * Text read by the main speak button and romanized again when the dialect is toggled; an empty
     * string means nothing is shown, so the toggle skips rendering. Translation rows also compare
     * it with the tapped reading to skip reloading.
     */
    public String currentWord = "";
    /**
     * Text read by the definition speak button; set together with currentWord by each row tap that
     * fills the panel.
     */
    public String currentText = "";
    public ScrollView definitionTextScroll;

    /**
     * While true, row taps return at once, so the panel is not reopened during remove mode;
     * setExpanded is the only method here that changes it.
     */
    public Boolean expanded = false;

    /**
     * Null until the history scan reports back; buildAdapter and every row callback read it, with
     * history.words indexed for opening a row and history.entries for filling the panel, both by
     * the same position.
     */
    public WordData history;
    /**
     * Either "dictHistories" or "transHistories"; the tab listeners compare it so that tapping the
     * tab already shown does not rebuild the adapter.
     */
    public String historyType = "dictHistories";
    public SentenceBuilder.Language dialect;

    /**
     * File name handed to the adapter and used when updated entries are written back; it changes
     * together with historyType.
     */
    public String historyFile = "";
    public DictionaryDatabase2 dictClient;
    public View.OnClickListener menuListener;
    /**
     * Shared by getInstance so every caller gets the same fragment; because the object lives on, a
     * view created again later still sees the adapter and fields set before.
     */
    public static HistoryFragment instance = null;


    public HistoryFragment() {}

    /**
     * The page argument is not used: the first call creates the fragment and every later call
     * returns that same object.
     */
    public static HistoryFragment getInstance(int page) {
        if (instance == null) {
            instance = new HistoryFragment();
        }
        return instance;
    }

    /**
     * Called by the settings button after it logs its event; while it is null the button only
     * logs.
     */
    public void setMenuListener(View.OnClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the shared speaker when the fragment leaves the foreground so speech does not go on
     * behind another screen; it stops whatever the speaker is saying, and the check skips the stop
     * call when nothing is speaking.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback uses recyclerView and transButton, which are only assigned further down
        // this method, so it must not run before onCreateView has returned.
        StorageUtils.scanHistory(new StorageUtils.ScanListener() {
            @Override
            public void onHistoryScanned(WordData history) {
                HistoryFragment.this.history = history;
                HistoryFragment.this.historyType = "dictHistories";
                HistoryFragment.this.historyFile = "dict_history.txt";
                buildAdapter();
                recyclerView.setAdapter(adapter);
                // Because historyType was just set to "dictHistories", this simulated tap sees a
                // different type, switches to "transHistories" and "translations.txt", rebuilds
                // the adapter and underlines the translation tab, so the list first shown after a
                // scan is the translation history.
                transButton.callOnClick();
            }
        });

        // The starting dialect comes from the preference: only the value "cantonese" gives
        // CANTONESE, anything else gives MANDARIN; a later row tap replaces it.
        if (AppPreferences.getRomanizationType(getActivity()).equals("cantonese")) {
            this.dialect = SentenceBuilder.Language.CANTONESE;
        } else {
            this.dialect = SentenceBuilder.Language.MANDARIN;
        }
        // Used for the local word lookups of dictionary rows and handed to SentenceBuilder by
        // renderRomanized.
        this.dictClient = new DictionaryDatabase2(getActivity());

        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_history, container, false);
        this.textContainer = mainView.findViewById(R.id.tv_text_container);

        this.dictButton = mainView.findViewById(R.id.btn_dict);
        this.transButton = mainView.findViewById(R.id.btn_trans);

        // Captured before any underline is added, so it serves as the plain style for both tabs;
        // the dictionary tab starts underlined and the translation tab plain.
        paintFlags = dictButton.getPaintFlags();
        this.dictButton.setPaintFlags(dictButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.transButton.setPaintFlags(paintFlags);

        this.dictButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The underline is reapplied on every tap, but the menu button reset and the
                // adapter rebuild happen only when the shown list actually changes.
                dictButton.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
                transButton.setPaintFlags(paintFlags);
                if (!HistoryFragment.this.historyType.equals("dictHistories")) {
                    // The menu button is reset to black and unselected only when the host is a
                    // HistoryActivity; in any other host the switch just rebuilds the list.
                    if (getActivity() instanceof HistoryActivity) {
                        HistoryActivity activity = (HistoryActivity) getActivity();
                        activity.getMenuButton().setTextColor(Color.BLACK);
                        activity.getMenuButton().setSelected(false);
                    }
                    HistoryFragment.this.historyType = "dictHistories";
                    HistoryFragment.this.historyFile = "dict_history.txt";
                    buildAdapter();
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        this.transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the dictionary tab: switching loads translations.txt, and a repeat tap
                // only refreshes the underline.
                dictButton.setPaintFlags(paintFlags);
                transButton.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
                if (!HistoryFragment.this.historyType.equals("transHistories")) {
                    if (getActivity() instanceof HistoryActivity) {
                        HistoryActivity activity = (HistoryActivity) getActivity();
                        activity.getMenuButton().setTextColor(Color.BLACK);
                        activity.getMenuButton().setSelected(false);
                    }
                    HistoryFragment.this.historyType = "transHistories";
                    HistoryFragment.this.historyFile = "translations.txt";
                    buildAdapter();
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        //Set speak interface
        TtsSpeaker.Companion.getInstance(MainApplication.appContext).setUtteranceListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            // speak() uses the id of the button that started an utterance as its utterance id, so
            // onDone and onError compare it against both button ids and reset only the matching
            // label to SPEAK; onStart needs no work because speak() already set STOP.
            @Override
            public void onDone(final String utteranceId) {
                // The label change is posted to the UI thread because view text has to be changed
                // there and speech callbacks may arrive on another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button fields are read when the callback runs, so it works even
                        // though the buttons are found after the listener is registered; a null id
                        // matches neither button.
                        if (utteranceId != null && utteranceId.equals(speakButton.getId() + "")) {
                            speakButton.setText("SPEAK");
                        } else if (utteranceId != null && utteranceId.equals(defSpeakButton.getId() + "")) {
                            defSpeakButton.setText("SPEAK");
                        }
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                // Errors reset the label the same way as completion, so a failed utterance does
                // not leave a button showing STOP.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (utteranceId != null && utteranceId.equals(speakButton.getId() + "")) {
                            speakButton.setText("SPEAK");
                        } else if (utteranceId != null && utteranceId.equals(defSpeakButton.getId() + "")) {
                            defSpeakButton.setText("SPEAK");
                        }
                    }
                });
            }
        });

        this.speakButton = mainView.findViewById(R.id.btn_speak);
        this.defSpeakButton = mainView.findViewById(R.id.btn_def_speak);
        this.dialectButton = mainView.findViewById(R.id.btn_dialect);
        this.dialectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label records the current dialect: the label paired with
                // MANDARIN flips to the one paired with CANTONESE and back, and a shown word is
                // romanized again at height 20 in the new dialect; with no word shown only the
                // label and dialect change.
                if ("\u4e2d".equals(dialectButton.getText().toString())) {
                    dialectButton.setText("\u7ca4");
                    dialect = SentenceBuilder.Language.CANTONESE;
                    if (currentWord.length() > 0) {
                        renderRomanized(romanizeContainer, currentWord, 20, dialect);
                    }
                } else {
                    dialectButton.setText("\u4e2d");
                    dialect = SentenceBuilder.Language.MANDARIN;
                    if (currentWord.length() > 0) {
                        renderRomanized(romanizeContainer, currentWord, 20, dialect);
                    }
                }
            }
        });

        this.defSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before speak(), which reads it for the STOP check and as the
                // utterance id.
                currentSpeakButton = defSpeakButton;
                // Definition text is spoken in targetLanguage, the language taken from the
                // selected row's romanization field.
                speak(currentText, targetLanguage);
            }
        });

        this.speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSpeakButton = speakButton;
                // Reads the shown word in the current dialect; if the text is detected as English,
                // speak() uses English instead.
                speak(currentWord, dialect);
            }
        });

        this.romanizeContainer = mainView.findViewById(R.id.ll_romanize_text_container);
        this.definitionTextScroll = mainView.findViewById(R.id.sv_definition_text_container);
        this.definitionContainer = mainView.findViewById(R.id.ll_definition_text_container);
        this.definitionView = mainView.findViewById(R.id.tv_definition);
        this.definitionScroll = mainView.findViewById(R.id.sv_definition);

        // Found before the scroll listener, the layout manager and the initial animateDefinition
        // call, all of which use it.
        this.recyclerView = mainView.findViewById(R.id.recycler_view);

        // OnScrollChangeListener needs API 23, so on older devices scrolling leaves the list
        // weight as it is; on newer ones any scroll of the list runs animateDefinition(0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    animateDefinition(0);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        // The adapter may still be null here on a new fragment; the scan callback builds one and
        // sets it again.
        this.recyclerView.setAdapter(adapter);

        this.settingButton = mainView.findViewById(R.id.btn_setting);
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("setting");
                if (menuListener != null) {
                    menuListener.onClick(v);
                }
            }
        });

        // Init definition scroll state
        animateDefinition(0);

        return mainView;
    }

    /**
     * Builds a fresh adapter over the whole history and the current historyFile; history must
     * already be loaded, and callers set the new adapter on recyclerView themselves.
     */
    public void buildAdapter() {
        this.adapter = new HistoryAdapter(this.history, this.historyFile, new HistoryAdapter.HistoryListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the row in ReadActivity, passing the Translate record as JSON under the
                // "translate" extra; both transition animations are the stay animation.
                Translate translate = HistoryFragment.this.history.words.get(position);
                Intent readIntent = new Intent(HistoryFragment.this.getActivity(), ReadActivity.class);
                readIntent.putExtra("translate", translate.toJson());
                startActivity(readIntent);
                getActivity().overridePendingTransition(R.anim.stay, R.anim.stay);
            }

            @Override
            public void onRowClick(View view, int position) {
                // In remove mode a row tap does nothing, leaving dialect, targetLanguage and the
                // panel unchanged.
                if (HistoryFragment.this.expanded) {
                    return;
                }
                // The headword field holds a language name here; only Mandarin and Cantonese rows
                // show the dialect toggle, labelled to match, and every other language hides it
                // with INVISIBLE, which keeps its space in the layout.
                HistoryFragment.this.dialect = LanguageUtils.languageFromName(HistoryFragment.this.history.entries.get(position).headword);

                if (HistoryFragment.this.dialect == SentenceBuilder.Language.MANDARIN) {
                    HistoryFragment.this.dialectButton.setText("\u4e2d");
                    HistoryFragment.this.dialectButton.setVisibility(View.VISIBLE);
                } else if (HistoryFragment.this.dialect == SentenceBuilder.Language.CANTONESE) {
                    HistoryFragment.this.dialectButton.setText("\u7ca4");
                    HistoryFragment.this.dialectButton.setVisibility(View.VISIBLE);
                } else if (HistoryFragment.this.dialect == SentenceBuilder.Language.JAPANESE) {
                    HistoryFragment.this.dialectButton.setVisibility(View.INVISIBLE);
                } else if (HistoryFragment.this.dialect == SentenceBuilder.Language.KOREAN) {
                    HistoryFragment.this.dialectButton.setVisibility(View.INVISIBLE);
                } else {
                    HistoryFragment.this.dialectButton.setVisibility(View.INVISIBLE);
                }

                // previousTarget keeps the old value so the translation branch can tell whether the
                // language changed.
                SentenceBuilder.Language previousTarget = HistoryFragment.this.targetLanguage;
                HistoryFragment.this.targetLanguage = LanguageUtils.languageFromName(HistoryFragment.this.history.entries.get(position).romanization);

                WordEntry entry = HistoryFragment.this.history.entries.get(position);
                // Rows whose example field is "dict" came from the dictionary and every other row
                // is treated as a translation; Korean dictionary rows use AsyncWordSearch and all
                // others the local dictClient.
                if (entry.example.equals("dict")) {
                    UsageCounter.incrementHistoryDict(getActivity());
                    if (entry.headword.equals("korean")){
                        AsyncWordSearch.Companion.searchAsync(entry.reading, new SearchListener(){
                            @Override
                            public void onResults(ArrayList<WordDefinitions> results, String imageUrl){
                                // Only the first result is used; an empty result list, or a first
                                // result whose joined definition is null or empty, leaves the
                                // panel as it was.
                                if (!results.isEmpty()){
                                WordDefinitions result = results.get(0);

                                UsageCounter.incrementDict(getActivity());
                                String definition = result.joinDefinitions();
                                ArrayList<Example> examples = result.getExamples();

                                if (definition != null && definition.length() > 0) {
                                    SpannableStringBuilder fullDefBuilder = new SpannableStringBuilder();

                                    animateDefinition(0.4f);

                                    // Each successful Korean lookup appends the found word to
                                    // dict_history.txt with its definition lines joined by ". ",
                                    // then passes the file to StorageUtils.scanMediaFile.
                                    StorageUtils.appendHistory("dict_history.txt",
                                            LanguageUtils.toLanguageName(SentenceBuilder.Language.KOREAN),
                                            result.getWord(),
                                            "English",
                                            result.joinDefinitions().replace("\n", ". "),
                                            "dict");

                                    StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");

                                    renderRomanized(romanizeContainer, result.getWord(), 20, SentenceBuilder.Language.KOREAN);

                                    // These feed the speak buttons: the Korean word for the main
                                    // one and the joined definitions for the definition one.
                                    currentWord = result.getWord();
                                    currentText = result.joinDefinitions();

                                    // Each newline becomes a newline plus a bullet, so every
                                    // definition line gets its own bullet; for example
                                    // "house\nhome" becomes "house\n  •   home", and the prefix
                                    // added below bullets the first line.
                                    String subText = definition.replace("\n", "\n  \u2022   ");

                                    SpannableString pronunciationHead = StringUtils.createIndentedText("Pronunciation:", 0, 0);
                                    SpannableString romajaText = StringUtils.createIndentedText("\n  \u2022   romaja: " + result.getPhonetic(), 20, 75);
                                    SpannableString meaningHead = StringUtils.createIndentedText("\n\nMeaning:", 0, 0);
                                    SpannableString meaningText = StringUtils.createIndentedText("\n  \u2022   " + subText, 20, 75);
                                    SpannableString exampleHead = StringUtils.createIndentedText("\n\nExample:", 0, 0);
                                    SpannableString emptyText = StringUtils.createIndentedText("\n", 0, 0);

                                    pronunciationHead.setSpan(new UnderlineSpan(), 0, pronunciationHead.length(), 0);

                                    meaningHead.setSpan(new UnderlineSpan(), 0, meaningHead.length(), 0);

                                    exampleHead.setSpan(new UnderlineSpan(), 0, exampleHead.length(), 0);

                                    fullDefBuilder.append(pronunciationHead);
                                    fullDefBuilder.append(romajaText);

                                    fullDefBuilder.append(meaningHead);
                                    fullDefBuilder.append(meaningText);

                                    // The Example heading is added whenever the list is non-empty,
                                    // but an example is shown only when its sentence,
                                    // transliteration and translation are all non-empty; its
                                    // second and third lines use 75 for both indent values.
                                    if (!examples.isEmpty()) {
                                        fullDefBuilder.append(exampleHead);
                                        for (int i = 0; i < examples.size(); i++) {
                                            Example ex = examples.get(i);
                                            if (!ex.getExample().isEmpty() && !ex.getTranslation().isEmpty() && !ex.getTransliteration().isEmpty()) {
                                                SpannableString exampleText = StringUtils.createIndentedText("\n  \u2022   " + ex.getExample(), 20, 75);
                                                SpannableString transliterationText = StringUtils.createIndentedText("\n" + ex.getTransliteration(), 75, 75);
                                                SpannableString translationText = StringUtils.createIndentedText("\n" + ex.getTranslation(), 75, 75);
                                                fullDefBuilder.append(exampleText);
                                                fullDefBuilder.append(transliterationText);
                                                fullDefBuilder.append(translationText);
                                            }
                                        }
                                    }

                                    fullDefBuilder.append(emptyText);

                                    definitionView.setText(fullDefBuilder);
                                    // The plain-text view and its scroll are shown, and the
                                    // container layout used by English translation rows is hidden.
                                    definitionContainer.setVisibility(View.INVISIBLE);
                                    definitionTextScroll.setVisibility(View.INVISIBLE);
                                    definitionView.setVisibility(View.VISIBLE);
                                    definitionScroll.setVisibility(View.VISIBLE);
                                    definitionView.setText(fullDefBuilder);
                                }

                            }
                        }});
                    } else {
                        // A null word or an empty definition body leaves the panel unchanged.
                        HistoryFragment.this.dictClient.lookupWordAsync(entry.reading, new DictionaryDatabase2.WordLookupCallback() {
                            @Override
                            public void onResult(Word dictWord) {
                                if (dictWord != null) {
                                    String definition = dictWord.getDefinitionBody();
                                    if (definition != null && definition.length() > 0) {
                                        // Definition content example:
                                        // Pronunciation:
                                        //  • pinyin: yī jiàn shì
                                        //  • jyutping: jat1 gin6 si6
                                        //
                                        // Meaning:
                                        //  • 一件事

                                        textContainer.setText("");
                                        // Clears what an English translation row left in the text
                                        // view and the definition container.
                                        definitionContainer.removeAllViews();

                                        HistoryFragment.this.currentWord = dictWord.kanji;
                                        HistoryFragment.this.currentText = dictWord.getDefinitionBody();

                                        animateDefinition(0.4f);

                                        // Romanized in the row's headword language at height 20,
                                        // whatever the dialect toggle shows.
                                        renderRomanized(romanizeContainer, dictWord.kanji, 20, LanguageUtils.languageFromName(HistoryFragment.this.history.entries.get(position).headword));

                                        // These later assignments win, so the definition speak
                                        // button reads dictWord.definition rather than
                                        // getDefinitionBody().
                                        currentWord = dictWord.kanji;
                                        currentText = dictWord.definition;

                                        String subText = definition.replace("\n", "\n  \u2022   ");

                                        SpannableString pronunciationHead = StringUtils.createIndentedText("Pronunciation:", 0, 0);
                                        // Both readings are always listed: pinyin from getPinyin()
                                        // and jyutping from getLastTag().
                                        SpannableString pinyinText = StringUtils.createIndentedText("\n  \u2022   pinyin: " + dictWord.getPinyin(), 20, 75);
                                        SpannableString jyutpingText = StringUtils.createIndentedText("\n  \u2022   jyutping: " + dictWord.getLastTag(), 20, 75);
                                        SpannableString meaningHead = StringUtils.createIndentedText("\n\nMeaning:", 0, 0);
                                        SpannableString meaningText = StringUtils.createIndentedText("\n  \u2022   " + subText, 20, 75);

                                        SpannableStringBuilder fullDefBuilder = new SpannableStringBuilder();

                                        pronunciationHead.setSpan(new UnderlineSpan(), 0, pronunciationHead.length(), 0);

                                        meaningHead.setSpan(new UnderlineSpan(), 0, meaningHead.length(), 0);

                                        fullDefBuilder.append(pronunciationHead);
                                        fullDefBuilder.append(pinyinText);
                                        fullDefBuilder.append(jyutpingText);

                                        fullDefBuilder.append(meaningHead);
                                        fullDefBuilder.append(meaningText);

                                        definitionContainer.setVisibility(View.INVISIBLE);
                                        definitionTextScroll.setVisibility(View.INVISIBLE);

                                        definitionView.setVisibility(View.VISIBLE);
                                        definitionScroll.setVisibility(View.VISIBLE);

                                        definitionView.setText(fullDefBuilder);

                                        // Auto update empty definition history
                                        if ("-".equals(entry.translation)) {
                                            // A translation of "-" marks a row saved without a
                                            // definition; it is filled with the definition body,
                                            // newlines joined by ". ", and the same text replaces
                                            // "/-/" in the note. For a body "one\ntwo" and a note
                                            // "a /-/ b", the note becomes "a /one. two/ b".
                                            entry.translation = dictWord.getDefinitionBody().replace("\n", ". ");
                                            // Auto update "/-/" definition
                                            entry.note = entry.note.replace("/-/", "/" + dictWord.getDefinitionBody().replace("\n", ". ") + "/");
                                            // entry is the object held in history.entries, so
                                            // writing the whole list saves the change to the
                                            // current historyFile, and notifyDataSetChanged
                                            // redraws the rows.
                                            StorageUtils.writeHistoryList(historyFile, history.entries);
                                            StorageUtils.scanMediaFile(getActivity(), historyFile);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Translation rows need no lookup, since the reading and translation come
                    // straight from the entry. Tapping the same row again with the same target
                    // language skips all work, but a different reading, or the same reading with a
                    // changed romanization field, reloads the panel.
                    UsageCounter.incrementHistoryTrans(getActivity());
                    // skip reload if not detail key update
                    if (!HistoryFragment.this.currentWord.equals(HistoryFragment.this.history.entries.get(position).reading) ||
                            HistoryFragment.this.targetLanguage != previousTarget) {
                        HistoryFragment.this.currentWord = HistoryFragment.this.history.entries.get(position).reading;
                        HistoryFragment.this.currentText = HistoryFragment.this.history.entries.get(position).translation;

                        animateDefinition(0.4f);

                        LanguageUtils.detectLanguageType(HistoryFragment.this.history.entries.get(position).reading);

                        // For an English source the reading is plain text and the translation is
                        // romanized into definitionContainer in the row's romanization language;
                        // otherwise the reading is romanized in the headword language and the
                        // translation is plain text in definitionView.
                        if ("english".equals(HistoryFragment.this.history.entries.get(position).headword)) {
                            definitionContainer.setVisibility(View.VISIBLE);
                            definitionTextScroll.setVisibility(View.VISIBLE);
                            definitionView.setVisibility(View.INVISIBLE);
                            definitionScroll.setVisibility(View.INVISIBLE);

                            definitionView.setText("");

                            romanizeContainer.removeAllViews();

                            textContainer.setText(HistoryFragment.this.history.entries.get(position).reading);

                            SentenceBuilder.Language lang = LanguageUtils.languageFromName(HistoryFragment.this.history.entries.get(position).romanization);

                            renderRomanized(definitionContainer, HistoryFragment.this.history.entries.get(position).translation, 20, lang);
                        } else {
                            definitionView.setVisibility(View.VISIBLE);
                            definitionScroll.setVisibility(View.VISIBLE);

                            definitionContainer.setVisibility(View.INVISIBLE);
                            definitionTextScroll.setVisibility(View.INVISIBLE);

                            definitionContainer.removeAllViews();

                            textContainer.setText("");

                            renderRomanized(romanizeContainer, HistoryFragment.this.history.entries.get(position).reading, 20, LanguageUtils.languageFromName(HistoryFragment.this.history.entries.get(position).headword));
                            definitionView.setText(HistoryFragment.this.history.entries.get(position).translation);
                        }
                    }
                }
            }

            @Override
            public void onItemRemoved(View view, int position) {
            }
        });
    }

    /**
     * Animates the list's layout weight over 200 ms. A weight of 0 animates from the current
     * weight down to 0; any other value animates up from 0 and is skipped when the weight is
     * already 0.4. While an animation is still attached the call is ignored, so rapid scroll
     * events do not restart it.
     */
    public final void animateDefinition(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) HistoryFragment.this.recyclerView.getLayoutParams();
        if (weight == 0) {
            // Collapse the list from its current weight
            if (HistoryFragment.this.recyclerView.getAnimation() == null) {
                WeightAnimation weightAnimation = new WeightAnimation(HistoryFragment.this.recyclerView, params.weight, 0.0f);
                weightAnimation.setDuration(200);
                weightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing detaches the finished animation so getAnimation() returns null
                        // and the next call is not skipped.
                        HistoryFragment.this.recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                HistoryFragment.this.recyclerView.startAnimation(weightAnimation);
            }
        } else {
            if (HistoryFragment.this.recyclerView.getAnimation() == null) {
                // Skip if the list already has the expanded weight
                // Every caller in this class passes either 0 or 0.4f, so 0.4f means the panel is
                // already expanded.
                if (params.weight == 0.4f) {
                    return;
                }

                // The expansion always starts from 0, not from the current weight.
                WeightAnimation weightAnimation = new WeightAnimation(HistoryFragment.this.recyclerView, 0.0f, weight);
                weightAnimation.setDuration(200);
                weightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        HistoryFragment.this.recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                HistoryFragment.this.recyclerView.startAnimation(weightAnimation);
            }
        }
    }

    /**
     * Loads romanized word views for text at the given height and adds them to container in order.
     * SentenceBuilder.dictionary is static, so it is set to this fragment's client before each
     * load. onLoadStart empties the container, so a new load replaces what was shown.
     */
    public final void renderRomanized(final LinearLayout container, String text, int height, SentenceBuilder.Language lang) {
        SentenceBuilder.dictionary = dictClient;
        SentenceBuilder.startLoadTask(getActivity(), false, text, height, lang, SentenceBuilder.ViewType.RomanizeWordView, new SentenceBuilder.SentenceListener() {
            @Override
            public void onLoadStart() {
                container.removeAllViews();
            }

            @Override
            public void onLoadFinished(ArrayList<SentenceView> sentenceViews) {
                for (int i = 0; i < sentenceViews.size(); i++) {
                    SentenceView sentenceView = sentenceViews.get(i);
                    // measure(0, 0) passes UNSPECIFIED for both dimensions, letting each view size
                    // itself before it is added; the last view is also moved to y 8.
                    sentenceView.measure(0, 0);
                    if (i == sentenceViews.size() - 1) {
                        sentenceView.setY(8.0f);
                        container.addView(sentenceView);
                    } else {
                        container.addView(sentenceView);
                    }
                }
            }
        });
    }

    /**
     * currentSpeakButton must be non-null, because its id is the utterance id. Text detected as
     * "ENGLISH" is always spoken as English, whatever lang was passed. Both buttons are reset to
     * "SPEAK" before the new one is set to "STOP". A tap on the button showing "STOP" only stops
     * its speech.
     */
    public synchronized void speak(final String text, SentenceBuilder.Language lang) {
        if ("STOP".contentEquals(currentSpeakButton.getText())) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            currentSpeakButton.setText("SPEAK");
            return;
        }
        // The utterance id is the button id as a string, which is what the utterance listener
        // compares to reset the right label.
        HashMap params = new HashMap();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentSpeakButton.getId() + "");

        if (LanguageUtils.detectLanguageType(text).equals("ENGLISH")) {
            lang = SentenceBuilder.Language.ENGLISH;
        }
        speakButton.setText("SPEAK");
        defSpeakButton.setText("SPEAK");

        // If something is already speaking it is stopped and the new utterance waits 250 ms;
        // otherwise the runnable is still posted, with no delay, to the current thread's looper.
        int speakReloadDelay = 0;

        if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            speakReloadDelay = 250;
        }

        final SentenceBuilder.Language selected = lang;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If speech is still running when the runnable fires, nothing is spoken and both
                // buttons stay on SPEAK.
                if (!TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
                    UsageCounter.incrementSpeak(getActivity());
                    currentSpeakButton.setText("STOP");
                    String locale;
                    // Each language bumps its own usage counter; the name passed to speakWithId is
                    // lowercased, so CANTONESE gives "cantonese", and any language not listed,
                    // ENGLISH included, gives "english".
                    switch (selected){
                        case MANDARIN:
                            UsageCounter.incrementSpeakMandarin(getActivity());
                            Locale deviceZh = Locale.CHINA;
                            locale = "Mandarin";
                            break;
                        case CANTONESE:
                            UsageCounter.incrementSpeakCantonese(getActivity());
                            Locale deviceYue = new Locale("yue", "HK");
                            locale = "Cantonese";
                            break;
                        case JAPANESE:
                            UsageCounter.incrementSpeakJapanese(getActivity());
                            Locale deviceJa = Locale.JAPANESE;
                            locale = "Japanese";
                            break;
                        case KOREAN:
                            UsageCounter.incrementSpeakKorean(getActivity());
                            Locale deviceKo = Locale.KOREAN;
                            locale = "Korean";
                            break;
                        default:
                            UsageCounter.incrementSpeakEnglish(getActivity());
                            Locale deviceEn = Locale.US;
                            locale = "English";
                            break;
                    }
                    // The page tag is "HistoryPage" and the utterance id is the button id again,
                    // matching the listener's check.
                    TtsSpeaker.Companion.getInstance(MainApplication.appContext).speakWithId(text, locale.toLowerCase(), "HistoryPage", getActivity(), currentSpeakButton.getId() + "");
                }
            }
        }, speakReloadDelay);
    }

    /**
     * Entering expanded mode collapses the panel and shows remove controls in the rows.
     * notifyDataSetChanged rebinds every row so the change shows. Before the list has loaded there
     * is no adapter and nothing changes.
     */
    public void setExpanded(Boolean expanded) {
        if (this.adapter == null) {
            return;
        }
        // animateDefinition(0) runs only on entering remove mode; leaving it changes no layout
        // weight until a row is tapped.
        this.expanded = expanded;
        if (expanded) {
            animateDefinition(0.0f);
            this.adapter.setRemoveVisible(true);
        } else {
            this.adapter.setRemoveVisible(false);
        }
        this.adapter.notifyDataSetChanged();
    }
}
