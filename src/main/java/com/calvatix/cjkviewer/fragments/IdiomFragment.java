/*
 * Shows a searchable list of Chinese idioms and, for a tapped result, a detail pane with romanized
 * characters, a formatted pronunciation and meaning text, and two speech buttons. onCreateView
 * wires the views, fills the list from a meaning search for "idiom", and re-queries the
 * DictionaryDatabase2 on every search-text change: a meaning search for English input, an idiom
 * search otherwise. A result tap stores currentWord and currentDefinition, appends a history
 * entry, renders romanization and gives the list weight 0.4 through setListWeight. The dialect
 * toggle and the speak buttons read that shared state. observeKeyboard, called by the owner once
 * the view exists, hides or shows the pane as the soft keyboard appears.
 */
package com.calvatix.cjkviewer.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.application.MainApplication;
import com.calvatix.cjkviewer.customviews.SentenceView;

import com.google.android.gms.common.util.Predicate;

import analytics.Analytics;
import app.adapter.SearchResultAdapter;
import app.adapter.SentenceBuilder;
import app.adapter.SentenceBuilder.Language;
import app.animation.WeightAnimation;
import app.dictionary.DictionaryDatabase2;
import app.export.LanguageUtils;
import app.export.StorageUtils;
import app.export.UsageCounter;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.model.Word;
import app.prefs.AppPreferences;
import app.speech.TtsSpeaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fields are public and shared by the anonymous listeners built in onCreateView; every view field
 * stays null until onCreateView has run.
 */
public class IdiomFragment extends Fragment {

    public RecyclerView recyclerView;
    public LinearLayout subContainer;
    public SearchView searchView;
    public RelativeLayout progressBar;
    public Button settingsButton;
    public View.OnClickListener settingsListener;
    /**
     * Created in onCreateView and also handed to SentenceBuilder each time renderRomanization
     * runs.
     */
    public DictionaryDatabase2 dictionary;
    public TextView definitionText;
    public LinearLayout romanizeContainer;
    public Button dialectButton;
    public Button speakButton;
    public Button definitionSpeakButton;
    /**
     * Dialect set from preferences in onCreateView and flipped by the toggle; used to romanize the
     * selected word, to speak it, and as the language name in history entries.
     */
    public Language language;
    /**
     * Button whose tap started the current speak call; its id becomes the utterance id, and its
     * label switches between SPEAK and STOP.
     */
    public Button speakingButton;
    /**
     * Characters of the selected result; length 0 means no selection, which the dialect toggle
     * checks before re-rendering, and the search-result handlers compare a tapped word against it
     * to skip a repeat tap.
     */
    public String currentWord = "";
    /**
     * Definition body of the selected result, spoken by the definition speak button.
     */
    public String currentDefinition = "";
    /**
     * Set true by a result tap that has a definition and false by any search-text edit;
     * observeKeyboard reads it when the keyboard hides to choose list weight 0.4 or 0.
     */
    public boolean expanded = false;
    /**
     * Language passed when speaking the definition; onCreateView sets it to ENGLISH.
     */
    public Language defaultLanguage;

    public IdiomFragment() {
        // Word filter; built here but never used.
        new Predicate<Word>() {
            public String query = "";

            @Override
            public boolean apply(Word word) {
                // Matches when the query occurs in any of four lower-cased fields; the query
                // itself is not lower-cased, so it must already be lower case to match.
                return word.getDefinitionBody().toLowerCase().contains(query) || word.getSurface().toLowerCase().contains(query)
                        || word.getPinyin().toLowerCase().contains(query) || word.getLastTag().toLowerCase().contains(query);
            }
        };
    }

    /**
     * The settings click handler reads this field at click time, so the listener can be set before
     * or after onCreateView.
     */
    public void setSettingsListener(View.OnClickListener listener) {
        settingsListener = listener;
    }

    public static IdiomFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object on every later call;
     * there is no locking, so it expects calls from one thread.
     */
    public static IdiomFragment getInstance(int page) {
        if (instance == null) {
            instance = new IdiomFragment();
        }

        return instance;
    }

    /**
     * Wires everything in one pass: speech callbacks, dialect and speak buttons, search listeners,
     * settings button, list setup, dictionary creation, and finally the first meaning search for
     * "idiom", whose results fill the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        defaultLanguage = Language.ENGLISH;
        AppPreferences.getRomanizationType(getActivity());
        AppPreferences.getToLanguageName(getActivity());

        View rootView = inflater.inflate(R.layout.fragment_idiom, container, false);

        // Utterance callbacks find their button by comparing the utterance id with each button's
        // id as a string, the same form speak uses when it builds the id.
        TtsSpeaker.Companion.getInstance(MainApplication.appContext).setUtteranceListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {}

            @Override
            public void onDone(final String utteranceId) {
                // Progress callbacks arrive on a text-to-speech thread, so the label change is
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the button whose id matches is reset; an id matching neither button
                        // changes nothing.
                        if (utteranceId != null && utteranceId.equals("" + speakButton.getId())) {
                            speakButton.setText("SPEAK");
                        } else if (utteranceId != null && utteranceId.equals("" + definitionSpeakButton.getId())) {
                            definitionSpeakButton.setText("SPEAK");
                        }
                    }
                });
            }

            // The single-argument onError is deprecated in the platform API, hence the
            // suppression; it resets the matching label exactly as onDone does.
            @SuppressWarnings("deprecation")
            @Override
            public void onError(final String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (utteranceId != null && utteranceId.equals("" + speakButton.getId())) {
                            speakButton.setText("SPEAK");
                        } else if (utteranceId != null && utteranceId.equals("" + definitionSpeakButton.getId())) {
                            definitionSpeakButton.setText("SPEAK");
                        }
                    }
                });
            }
        });

        dialectButton = rootView.findViewById(R.id.btn_dialect);
        speakButton = rootView.findViewById(R.id.btn_speak);
        definitionSpeakButton = rootView.findViewById(R.id.btn_def_speak);

        // The stored dialect decides the starting state: a Mandarin result shows "中", and any
        // other result, including none stored, falls to Cantonese with "粤".
        if (LanguageUtils.languageFromName(AppPreferences.getDictDialect(getActivity())) == Language.MANDARIN) {
            dialectButton.setText("中");
            language = Language.MANDARIN;
        } else {
            dialectButton.setText("粤");
            language = Language.CANTONESE;
        }

        dialectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is the toggle state: "中" switches to Cantonese, anything else
                // to Mandarin. The stored values "cantonese" and "mandarin" are read back through
                // languageFromName at the next view creation.
                if ("中".equals(dialectButton.getText().toString())) {
                    dialectButton.setText("粤");
                    language = Language.CANTONESE;
                    AppPreferences.setDictDialect(getActivity(), "cantonese");
                    if (currentWord.length() > 0) {
                        renderRomanization(romanizeContainer, currentWord, 20, language);
                    }
                } else {
                    dialectButton.setText("中");
                    language = Language.MANDARIN;
                    AppPreferences.setDictDialect(getActivity(), "mandarin");
                    if (currentWord.length() > 0) {
                        renderRomanization(romanizeContainer, currentWord, 20, language);
                    }
                }
            }
        });

        // The definition is spoken in defaultLanguage; speakingButton is set first because speak
        // reads it for the label and the utterance id.
        definitionSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakingButton = definitionSpeakButton;
                speak(currentDefinition, defaultLanguage);
            }
        });

        // The word is spoken in the current dialect; speakingButton is set first for the same
        // reason as the definition button.
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakingButton = speakButton;
                speak(currentWord, language);
            }
        });

        romanizeContainer = rootView.findViewById(R.id.ll_romanize_text_container);
        definitionText = rootView.findViewById(R.id.tv_definition);
        searchView = rootView.findViewById(R.id.searchView);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {}
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling; results
                // already come from onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any edit drops the selection state, so a later keyboard hide does not reopen the
                // detail pane for an old result, and the pane it clears below shows no word.
                expanded = false;
                currentWord = "";
                // Cleared text resets the detail pane, collapses the list, and reloads the same
                // default listing that onCreateView loads first.
                if (newText.isEmpty()) {
                    subContainer.setVisibility(View.INVISIBLE);
                    setListWeight(0);
                    definitionText.setText("");
                    romanizeContainer.removeAllViews();
                    // Each new adapter carries its own click handler over its own results list, so
                    // a position always indexes the list that the adapter shows.
                    dictionary.searchMeaningAsync("idiom", new DictionaryDatabase2.SearchCallback() {
                        @Override
                        public void onResults(final ArrayList<Word> results) {
                            progressBar.setVisibility(View.INVISIBLE);
                            recyclerView.setAdapter(new SearchResultAdapter(results, null, new SearchResultAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The tap flow: count the use, clear search focus, and, when
                                    // the word has a definition, select it, schedule the wider
                                    // layout, log history, render romanization and build the
                                    // formatted text.
                                    UsageCounter.incrementIdiom(getActivity());
                                    Word word = results.get(position);
                                    String definition = word.getDefinitionBody();
                                    searchView.clearFocus();
                                    if (definition != null && definition.length() > 0) {
                                        // A tap on the word that is already selected does nothing
                                        // more, so it writes no second history entry and restarts
                                        // no render.
                                        if (!currentWord.equals(word.kanji)) {
                                            expanded = true;
                                            // The list is given weight 0.4 after 500 ms instead of
                                            // at once; setListWeight drops the request if an
                                            // animation is still running then.
                                            subContainer.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setListWeight(0.4f);
                                                }
                                            }, 500);

                                            // Newlines in the definition become ". " in the
                                            // history entry, e.g. "to fish\nto catch" is stored as
                                            // "to fish. to catch".
                                            StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(language), word.kanji, "English", word.getDefinitionBody().replace("\n", ". "), "dict");
                                            StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");

                                            // Romanization uses the current dialect; a later
                                            // dialect toggle re-renders from currentWord, which is
                                            // set on the next line.
                                            renderRomanization(romanizeContainer, word.kanji, 20, language);
                                            currentWord = word.kanji;
                                            currentDefinition = word.getDefinitionBody();

                                            // Each following definition line gets a tab so it
                                            // lines up under the Meaning header, e.g. "a\nb"
                                            // becomes "a\n\tb", and with the prefix both lines
                                            // start with a tab.
                                            definition = definition.replace("\n", "\n\t");
                                            // Result shape: "Pronunciation:\n\tpinyin:
                                            // <pinyin>\n\tjyutping:
                                            // <jyutping>\nMeaning:\n\t<definition>".
                                            definition = "Pronunciation:\n\tpinyin: " + word.getPinyin() + "\n\tjyutping: " + word.getLastTag() + "\n" + "Meaning:\n\t" + definition;
                                            // indexOf returns the first match, and the labels it
                                            // looks for come from the prefix just built, so the
                                            // spans land on those labels.
                                            int pronunciation_idx = definition.indexOf("Pronunciation:");
                                            int meaning_idx = definition.indexOf("Meaning:");
                                            int pinyin_idx = definition.indexOf("pinyin:");
                                            int jyutping_idx = definition.indexOf("jyutping:");
                                            Spannable spanText = new SpannableString(definition);
                                            // Span ends are the label lengths: "Pronunciation:"
                                            // has 14 characters, "Meaning:" 8, "pinyin:" 7,
                                            // "jyutping:" 9.
                                            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pronunciation_idx, pronunciation_idx + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), meaning_idx, meaning_idx + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // Worked case: "Pronunciation:" fills 0–13, then "\n"
                                            // and "\t" take 14 and 15, so pinyin_idx is 16 and red
                                            // covers 16 to 23, which is exactly "pinyin:".
                                            spanText.setSpan(new ForegroundColorSpan(Color.RED), pinyin_idx, pinyin_idx + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spanText.setSpan(new ForegroundColorSpan(Color.BLUE), jyutping_idx, jyutping_idx + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            definitionText.setText(spanText);
                                        }
                                    }
                                }
                            }));
                        }
                    });

                } else {

                    // The constant is on the left, so a null from detectLanguageType gives false
                    // and the text goes to the idiom search.
                    if ( "ENGLISH".equals(LanguageUtils.detectLanguageType(newText)) ) {
                        definitionText.setText("");
                        romanizeContainer.removeAllViews();
                        // English text is searched among meanings with "idiom " in front, e.g.
                        // typing "water" queries "idiom water".
                        dictionary.searchMeaningAsync("idiom " + newText, new DictionaryDatabase2.SearchCallback() {
                            @Override
                            public void onResults(final ArrayList<Word> results) {
                                progressBar.setVisibility(View.INVISIBLE);
                                recyclerView.setAdapter(new SearchResultAdapter(results, null, new SearchResultAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        UsageCounter.incrementIdiom(getActivity());
                                        Word word = results.get(position);
                                        String definition = word.getDefinitionBody();
                                        searchView.clearFocus();
                                        if (definition != null && definition.length() > 0) {
                                            // Same repeat-tap check and the same steps as the
                                            // handler for the default listing above.
                                            if (!currentWord.equals(word.kanji)) {
                                                expanded = true;
                                                subContainer.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setListWeight(0.4f);
                                                    }
                                                }, 500);

                                                // Same one-line history form: newlines in the
                                                // definition become ". ".
                                                StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(language), word.kanji, "English", word.getDefinitionBody().replace("\n", ". "), "dict");
                                                StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");

                                                renderRomanization(romanizeContainer, word.kanji, 20, language);
                                                currentWord = word.kanji;
                                                currentDefinition = word.getDefinitionBody();

                                                definition = definition.replace("\n", "\n\t");
                                                // Same label layout as above, so the fixed span
                                                // lengths below still hold.
                                                definition = "Pronunciation:\n\tpinyin: " + word.getPinyin() + "\n\tjyutping: " + word.getLastTag() + "\n" + "Meaning:\n\t" + definition;
                                                int pronunciation_idx = definition.indexOf("Pronunciation:");
                                                int meaning_idx = definition.indexOf("Meaning:");
                                                int pinyin_idx = definition.indexOf("pinyin:");
                                                int jyutping_idx = definition.indexOf("jyutping:");
                                                Spannable spanText = new SpannableString(definition);
                                                spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pronunciation_idx, pronunciation_idx + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), meaning_idx, meaning_idx + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new ForegroundColorSpan(Color.RED), pinyin_idx, pinyin_idx + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new ForegroundColorSpan(Color.BLUE), jyutping_idx, jyutping_idx + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                definitionText.setText(spanText);
                                            }
                                        }
                                    }
                                }));
                            }
                        });

                    } else {
                        definitionText.setText("");
                        romanizeContainer.removeAllViews();
                        // Text not detected as English, such as Chinese characters, is passed
                        // unchanged to the idiom search.
                        dictionary.searchIdiomAsync(newText, new DictionaryDatabase2.SearchCallback() {
                            @Override
                            public void onResults(final ArrayList<Word> results) {
                                progressBar.setVisibility(View.INVISIBLE);
                                recyclerView.setAdapter(new SearchResultAdapter(results, null, new SearchResultAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        UsageCounter.incrementIdiom(getActivity());
                                        Word word = results.get(position);
                                        String definition = word.getDefinitionBody();
                                        searchView.clearFocus();
                                        if (definition != null && definition.length() > 0) {
                                            // Same repeat-tap check and steps as the other
                                            // search-result handlers.
                                            if (!currentWord.equals(word.kanji)) {
                                                expanded = true;
                                                subContainer.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setListWeight(0.4f);
                                                    }
                                                }, 500);

                                                StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(language), word.kanji, "English", word.getDefinitionBody().replace("\n", ". "), "dict");
                                                StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");

                                                renderRomanization(romanizeContainer, word.kanji, 20, language);
                                                currentWord = word.kanji;
                                                currentDefinition = word.getDefinitionBody();

                                                definition = definition.replace("\n", "\n\t");
                                                // Same label layout, so the spans below keep their
                                                // offsets.
                                                definition = "Pronunciation:\n\tpinyin: " + word.getPinyin() + "\n\tjyutping: " + word.getLastTag() + "\n" + "Meaning:\n\t" + definition;
                                                int pronunciation_idx = definition.indexOf("Pronunciation:");
                                                int meaning_idx = definition.indexOf("Meaning:");
                                                int pinyin_idx = definition.indexOf("pinyin:");
                                                int jyutping_idx = definition.indexOf("jyutping:");
                                                Spannable spanText = new SpannableString(definition);
                                                spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pronunciation_idx, pronunciation_idx + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), meaning_idx, meaning_idx + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new ForegroundColorSpan(Color.RED), pinyin_idx, pinyin_idx + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spanText.setSpan(new ForegroundColorSpan(Color.BLUE), jyutping_idx, jyutping_idx + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                definitionText.setText(spanText);
                                            }
                                        }
                                    }
                                }));
                            }
                        });

                    }

                }
                // Returning false leaves the SearchView's own handling of the text change in
                // place.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Closing the search hides the pane and collapses the list; returning false lets the
        // SearchView clear and collapse as it does by default.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                subContainer.setVisibility(View.INVISIBLE);
                setListWeight(0);
                return false;
            }
        });
        settingsButton = rootView.findViewById(R.id.btn_setting);
        // The event is logged on every click, and the click is forwarded only when a listener has
        // been set.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("setting");
                if (settingsListener != null) {
                    settingsListener.onClick(v);
                }
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);


        // View scroll-change listeners exist from API 23; on such devices any list scroll
        // collapses the list weight, and older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    setListWeight(0);
                }
            });
        }

        subContainer = rootView.findViewById(R.id.ll_sub_container);
        // A vertical linear layout manager; fixed size tells RecyclerView that adapter changes do
        // not resize the view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        progressBar = rootView.findViewById(R.id.pb_cjk_progress);
        // The search listener and renderRomanization both use this dictionary, so it must exist
        // before the first text change or result tap.
        dictionary = new DictionaryDatabase2(getActivity());
        // The list starts at weight 0, and the progress bar shows until the first results arrive.
        setListWeight(0);
        progressBar.setVisibility(View.VISIBLE);
        // First listing for the page, queried with the same "idiom" meaning search that a cleared
        // search box runs.
        dictionary.searchMeaningAsync("idiom", new DictionaryDatabase2.SearchCallback() {
            @Override
            public void onResults(final ArrayList<Word> results) {
                progressBar.setVisibility(View.INVISIBLE);
                recyclerView.setAdapter(new SearchResultAdapter(results, null, new SearchResultAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        UsageCounter.incrementIdiom(getActivity());
                        Word word = results.get(position);
                        String definition = word.getDefinitionBody();
                        searchView.clearFocus();
                        // Unlike the search-result handlers, this one has no currentWord check, so
                        // tapping the selected word again counts, logs and renders once more.
                        if (definition != null && definition.length() > 0) {
                            expanded = true;

                            subContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setListWeight(0.4f);
                                }
                            }, 500);

                            // History entry in the same form as the other handlers: language name,
                            // characters, "English", the flattened definition, and "dict".
                            StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(language), word.kanji, "English", word.getDefinitionBody().replace("\n", ". "), "dict");
                            StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");

                            // Rendered before currentWord is stored, so a dialect toggle before
                            // this tap still re-renders the previous word.
                            renderRomanization(romanizeContainer, word.kanji, 20, language);
                            currentWord = word.kanji;
                            currentDefinition = word.getDefinitionBody();

                            // Same indentation and label layout as the search handlers, so the
                            // fixed span offsets below hold here too.
                            definition = definition.replace("\n", "\n\t");
                            definition = "Pronunciation:\n\tpinyin: " + word.getPinyin() + "\n\tjyutping: " + word.getLastTag() + "\n" + "Meaning:\n\t" + definition;
                            int pronunciation_idx = definition.indexOf("Pronunciation:");
                            int meaning_idx = definition.indexOf("Meaning:");
                            int pinyin_idx = definition.indexOf("pinyin:");
                            int jyutping_idx = definition.indexOf("jyutping:");
                            Spannable spanText = new SpannableString(definition);
                            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pronunciation_idx, pronunciation_idx + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), meaning_idx, meaning_idx + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new ForegroundColorSpan(Color.RED), pinyin_idx, pinyin_idx + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new ForegroundColorSpan(Color.BLUE), jyutping_idx, jyutping_idx + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The text view gets the styled copy, while currentDefinition keeps
                            // the raw body for speaking.
                            definitionText.setText(spanText);
                        }
                    }
                }));
            }
        });
        return rootView;
    }

    /**
     * Animates the list's layout weight over 200 ms: 0 collapses from the current weight, and any
     * other value grows from 0. A call made while an animation runs is dropped, so the last
     * request does not always win.
     */
    public final void setListWeight(float weight) {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) recyclerView.getLayoutParams());
        if (weight == 0) {
            if (recyclerView.getAnimation() == null) {
                Animation anim = new WeightAnimation(recyclerView, params.weight, 0);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation makes getAnimation() return null again, which is
                        // what lets the next call start a new animation.
                        recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                recyclerView.startAnimation(anim);
            }
        } else {
            if (recyclerView.getAnimation() == null) {
                // A growth request is dropped when the weight is already 0.4f, so the delayed tap
                // call and the keyboard-hide event do not both restart it from 0.
                if (params.weight == 0.4f) return;
                // Growth starts at 0, not at the current weight, e.g. a request for 0.4 while the
                // weight is 0.2 animates 0 to 0.4.
                Animation anim = new WeightAnimation(recyclerView, 0, weight);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                recyclerView.startAnimation(anim);
            }
        }
    }

    /**
     * Uses subContainer and recyclerView, so it must be called after onCreateView has assigned
     * them.
     */
    public void observeKeyboard(Activity activity) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isShown) {

                // A visible keyboard hides the pane and collapses the list so the results have
                // room.
                if (isShown) {
                    subContainer.setVisibility(View.INVISIBLE);
                    setListWeight(0);
                } else {
                    // When the keyboard hides the pane is shown again, and the list grows to 0.4
                    // only if a result is selected and no edit has come since.
                    if (expanded) {
                        subContainer.setVisibility(View.VISIBLE);
                        setListWeight(0.4f);
                    } else {
                        subContainer.setVisibility(View.VISIBLE);
                        setListWeight(0);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Speech is stopped whenever the fragment leaves the foreground, so nothing keeps speaking for
     * a page that is no longer shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
        }
    }

    /**
     * Speaks text with the speaking button's id as utterance id. Text detected as English is
     * always spoken as English, whatever lng is. A tap on the button showing "STOP" only stops its
     * speech; otherwise a running utterance is stopped first and the new one starts 250 ms later.
     */
    public synchronized void speak(String text, Language lng) {
        // The STOP label means this button's speech is running, so the tap only stops it and
        // starts nothing new.
        if ("STOP".contentEquals(speakingButton.getText())) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            speakingButton.setText("SPEAK");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The button id as a string is the utterance id, e.g. id 2131230812 gives "2131230812",
        // which onDone and onError compare against.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speakingButton.getId() + "");
        Language selectedLng = lng;

        if (LanguageUtils.detectLanguageType(text).equals("ENGLISH")) {
            selectedLng = Language.ENGLISH;
        }

        // Both labels are reset so that only the button about to speak will show STOP.
        speakButton.setText("SPEAK");
        definitionSpeakButton.setText("SPEAK");

        int delay = 0;

        // The 250 ms delay, used only after stopping a running utterance, gives the speaker time
        // to stop before isSpeaking is checked again.
        if (TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            delay = 250;
        }
        final Language targetLng = selectedLng;

        // The Handler is bound to the calling thread's looper, which for a button click is the UI
        // thread, so the delayed run can change labels.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If speech is still running after the delay, nothing is spoken, nothing is
                // counted, and both labels stay SPEAK.
                if (!TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
                    UsageCounter.incrementSpeak(getActivity());
                    speakingButton.setText("STOP");
                    String language;
                    Locale locale;
                    // Each case bumps its own usage counter; default covers ENGLISH and any other
                    // value and speaks as English.
                    switch (targetLng) {
                        case CANTONESE:
                            UsageCounter.incrementSpeakCantonese(getActivity());
                            locale = new Locale("yue", "HK");
                            language = "Cantonese";
                            break;
                        case MANDARIN:
                            UsageCounter.incrementSpeakMandarin(getActivity());
                            locale = Locale.CHINA;
                            language = "Mandarin";
                            break;
                        case JAPANESE:
                            UsageCounter.incrementSpeakJapanese(getActivity());
                            locale = Locale.JAPANESE;
                            language = "Japanese";
                            break;
                        case KOREAN:
                            UsageCounter.incrementSpeakKorean(getActivity());
                            locale = Locale.KOREAN;
                            language = "Korean";
                            break;
                        default:
                            UsageCounter.incrementSpeakEnglish(getActivity());
                            locale = Locale.US;
                            language = "English";
                    }
                    // The language name goes in lower case, e.g. "Cantonese" becomes "cantonese",
                    // with the same button-id utterance id that the progress listener matches.
                    TtsSpeaker.Companion.getInstance(MainApplication.appContext).speakWithId(text, language.toLowerCase(), "IdiomPage", getActivity(), speakingButton.getId() + "");
                }
            }
        }, delay);
    }

    /**
     * Loads romanized word views for the characters in the given dialect and font size, and
     * replaces the container's children with them when loading finishes.
     */
    public final void renderRomanization(final LinearLayout container, String kanjis, int fontSize, Language language) {
        // SentenceBuilder takes its dictionary from a static field, so it is set before each load
        // to this fragment's instance.
        SentenceBuilder.dictionary = dictionary;
        SentenceBuilder.startLoadTask(getActivity(), false, kanjis, fontSize, language, SentenceBuilder.ViewType.RomanizeWordView, new SentenceBuilder.SentenceListener() {
            @Override
            public void onLoadStart() {
                // The old views are cleared when loading starts, so the container stays empty
                // until the new views arrive.
                container.removeAllViews();
            }

            @Override
            public void onLoadFinished(ArrayList<SentenceView> sentences) {
                for (int i = 0; i < sentences.size(); i++) {
                    SentenceView sentenceView = sentences.get(i);
                    // Measuring with spec 0, the unspecified mode with no size, computes each
                    // view's natural size before it is added.
                    sentenceView.measure(0, 0);
                    // Only the last view gets a y offset of 8 px; the others are added with no
                    // offset.
                    if (i == sentences.size() - 1) {
                        sentenceView.setY(8);
                        container.addView(sentenceView);
                    } else {
                        container.addView(sentenceView);
                    }
                }
            }
        });
    }

}
