/*
 * Runs the dictionary screen. Each change to the search text starts an async lookup, either a
 * Korean prefix search or a Chinese search in DictionaryDatabase2, chosen by the stored dictionary
 * preference, and shows the results in the RecyclerView. Tapping a result builds a formatted
 * definition, appends a history row, loads romanization views and, after a delay, shows the detail
 * panel by animating the list's layout weight. The fields lastHeadword, lastDefinition and dialect
 * carry the selected result to the two speak buttons. These play through one shared TtsSpeaker,
 * whose utterance listener matches utterance ids to button ids to reset the labels. onCreateView
 * binds every view and the searcher, so the keyboard listener, toggleTip and speak need it to have
 * run first.
 */
package com.calvatix.cjkviewer.fragments;

import android.app.Activity;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.activities.menu.DictionaryActivity;
import com.calvatix.cjkviewer.application.MainApplication;
import com.calvatix.cjkviewer.customviews.SentenceView;

import analytics.Analytics;
import app.adapter.SearchResultAdapter;
import app.adapter.SentenceBuilder;
import app.animation.WeightAnimation;
import app.dictionary.DictionaryDatabase2;
import app.export.DialogHelper;
import app.export.LanguageUtils;
import app.export.StorageUtils;
import app.export.StringUtils;
import app.export.UsageCounter;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import app.model.Word;
import app.translate.dictionary.Example;
import app.translate.dictionary.WordDefinitions;
import app.prefs.AppPreferences;
import app.dictionary.db.AsyncWordSearch;
import app.dictionary.db.SearchListener;
import app.speech.TtsSpeaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * getInstance creates one instance lazily and hands it out on every later call; the view state
 * below is rebound each time onCreateView runs.
 */
public class DictFragment extends Fragment {
    /**
     * Empty until a result with a non-empty definition is tapped. The dialect toggle redraws
     * romanization only when this is non-empty, and the headword speak button reads it.
     */
    private String lastHeadword = "";
    /**
     * Holds the SentenceView rows from showRomanization. It is emptied on every query change and
     * again when each romanization load starts.
     */
    private LinearLayout romanizeContainer;

    private TextView definitionView;
    private Button dialectButton;
    private Button speakButton;
    private Button defSpeakButton;
    private Button settingsButton;

    private SearchView searchView;
    /**
     * Created in onCreateView. It serves the Chinese search path and is also assigned to
     * SentenceBuilder.dictionary before each romanization load.
     */
    private DictionaryDatabase2 dictSearcher;
    private RecyclerView recyclerView;
    private LinearLayout subContainer;
    private RelativeLayout tipSearchLayout;
    private RelativeLayout tipLayout;

    /**
     * Cleared on every query change and set only after a tapped result passes the empty-definition
     * check. When the keyboard closes, it decides whether the list expands to weight 0.4 or stays
     * at 0.
     */
    private boolean resultSelected = false;
    /**
     * Static, so the one fragment object outlives any single view; getInstance fills it on first
     * use.
     */
    private static DictFragment instance;
    private View.OnClickListener settingsListener;
    /**
     * Language used when the definition speak button is tapped; onCreateView sets it to ENGLISH
     * each time.
     */
    private SentenceBuilder.Language language;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops shared speech when the fragment pauses, so playback started here does not continue
        // off screen.
        if(TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking())
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a two-item chooser. The stored value is "Korean" only when the tapped label contains
     * "Korean"; any other choice stores "Chinese". The host activity is then cast to
     * DictionaryActivity and told to switch, so this needs that host.
     */
    public void onRightMenuClicked(View view){
        final ArrayList<String> items = new ArrayList<>();
        items.add("\uD83C\uDDE8\uD83C\uDDF3" + "   Chinese");
        items.add("\uD83C\uDDF0\uD83C\uDDF7" + "   Korean");

        DialogHelper.showListDialogAndDismiss(getActivity(), items, "", "Choose Dictionary", null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(items.get(position).contains("Korean"))
                    AppPreferences.setDictionary(getActivity(), "Korean");
                else
                    AppPreferences.setDictionary(getActivity(), "Chinese");

                ((DictionaryActivity)getActivity()).changeDictionary();
            }
        });
    }

    /**
     * The index argument is not read; the first call creates the fragment and every later call
     * returns that same object.
     */
    public static DictFragment getInstance(int index){
        if(instance == null)
            instance = new DictFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        language = SentenceBuilder.Language.ENGLISH;
        AppPreferences.getRomanizationType(getActivity());
        AppPreferences.getToLanguageName(getActivity());
        View view = inflater.inflate(R.layout.fragment_dict, container, false);
        tipLayout = view.findViewById(R.id.tip_layout);
        tipSearchLayout = view.findViewById(R.id.show_tip_search_dictionary);
        // The listener goes on the process-wide TtsSpeaker. speak passes the tapped button's view
        // id as a string for the utterance id, so onDone and onError can tell which button to
        // relabel. The work is posted with runOnUiThread because the labels are views.
        TtsSpeaker.Companion.getInstance(MainApplication.appContext).setUtteranceListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(final String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if speakButton's id is 42, its utterances carry id "42", and
                        // only that button returns to "SPEAK". A null id or an id that matches
                        // neither button changes nothing.
                        if(utteranceId != null && utteranceId.equals(speakButton.getId() + ""))
                            speakButton.setText("SPEAK");
                        else if(utteranceId != null && utteranceId.equals(defSpeakButton.getId() + ""))
                            defSpeakButton.setText("SPEAK");
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(utteranceId != null && utteranceId.equals(speakButton.getId() + ""))
                            speakButton.setText("SPEAK");
                        else if(utteranceId != null && utteranceId.equals(defSpeakButton.getId() + ""))
                            defSpeakButton.setText("SPEAK");
                    }
                });
            }
        });

        dialectButton = view.findViewById(R.id.btn_dialect);
        speakButton = view.findViewById(R.id.btn_speak);
        defSpeakButton = view.findViewById(R.id.btn_def_speak);


        // The starting dialect comes from the stored preference. Any value that does not resolve
        // to MANDARIN, including an unset one, gives CANTONESE and the "粤" label.
        if (LanguageUtils.languageFromName(AppPreferences.getDictDialect(getActivity())) == SentenceBuilder.Language.MANDARIN) {
            dialectButton.setText("中");
            dialect = SentenceBuilder.Language.MANDARIN;
        }
        else {
            dialectButton.setText("粤");
            dialect = SentenceBuilder.Language.CANTONESE;
        }

        dialectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the button label rather than the dialect field, so label, field
                // and preference must change together. Each branch saves the lowercase name and
                // redraws the last headword's romanization at size 20.
                if("中".equals(dialectButton.getText().toString())){
                    dialectButton.setText("粤");
                    dialect = SentenceBuilder.Language.CANTONESE;
                    AppPreferences.setDictDialect(getActivity(), "cantonese");
                    if(lastHeadword.length() > 0)
                        showRomanization(romanizeContainer, lastHeadword, 20, dialect);
                }else{
                    dialectButton.setText("中");
                    dialect = SentenceBuilder.Language.MANDARIN;
                    AppPreferences.setDictDialect(getActivity(), "mandarin");
                    if(lastHeadword.length() > 0)
                        showRomanization(romanizeContainer, lastHeadword, 20, dialect);
                }
            }
        });

        defSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting stopButton before speak meets speak's precondition. The definition is
                // spoken in the language field unless speak's text detection overrides it.
                stopButton = defSpeakButton;
                speak(lastDefinition, language);
            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The headword is spoken in the current dialect; speak turns it to English or
                // Korean if detection finds that text.
                stopButton = speakButton;
                speak(lastHeadword, dialect);
            }
        });

        romanizeContainer = view.findViewById(R.id.ll_romanize_text_container);
        definitionView = view.findViewById(R.id.tv_definition);

        searchView = view.findViewById(R.id.searchView);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; all searching
                // happens on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Any edit cancels the earlier selection, so closing the keyboard afterwards will
                // not re-expand the list until a new result is tapped.
                resultSelected = false;
                // An empty query hides the detail panel, collapses the list and fades the tip in.
                // The search below still runs with the empty string.
                if(query.isEmpty()){
                    subContainer.setVisibility(View.INVISIBLE);
                    animateRecycler(0);
                    toggleTip(true);
                }
                else if(AppPreferences.isShowTipSearchDictionary(getActivity())){
                    if(tipSearchLayout.getVisibility() == View.VISIBLE) {
                        toggleTip(false);
                    }
                }

                // The old definition and romanization are cleared before any new results arrive.
                definitionView.setText("");
                romanizeContainer.removeAllViews();

                // Only the exact stored value "Korean" picks the Korean search; anything else uses
                // the Chinese database.
                if(AppPreferences.getDictionary(getActivity()).equals("Korean")) {
                    AsyncWordSearch.Companion.searchPrefixAsync(query, new SearchListener() {
                        @Override
                        public void onResults(final ArrayList<WordDefinitions> results, String subString) {
                            // Ignore results for a query that is no longer current
                            if (!subString.equals(searchView.getQuery().toString()))
                                return;
                            // Passing null as the Word list and the WordDefinitions list as the
                            // second argument selects the Korean data for the adapter.
                            SearchResultAdapter adapter = new SearchResultAdapter(null, results, new SearchResultAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The click is counted and the keyboard focus cleared before
                                    // the empty check, so an empty entry still counts but shows
                                    // nothing and leaves resultSelected false.
                                    UsageCounter.incrementDict(getActivity());
                                    WordDefinitions currentResult = results.get(position);
                                    String def = currentResult.joinDefinitions();
                                    ArrayList<Example> examples = currentResult.getExamples();
                                    searchView.clearFocus();

                                    if (def == null || def.length() <= 0)
                                        return;

                                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                                    // Expands at once. The delayed runnable below repeats the
                                    // expansion 500 ms later and makes the panel visible;
                                    // animateRecycler skips a call when the weight is already 0.4
                                    // or an animation is running.
                                    animateRecycler(0.4f);
                                    resultSelected = true;

                                    subContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateRecycler(0.4f);
                                            subContainer.setVisibility(View.VISIBLE);
                                        }
                                    }, 500);
                                    // Appends a history row with source language Korean, the word,
                                    // target "English" and the definitions joined on one line.
                                    // Example: "to eat\nto have" becomes "to eat. to have". The
                                    // media scan then registers the file.
                                    StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(SentenceBuilder.Language.KOREAN), currentResult.getWord(), "English", currentResult.joinDefinitions().replace("\n", ". "), "dict");
                                    StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");
                                    showRomanization(romanizeContainer, currentResult.getWord(), 20, SentenceBuilder.Language.KOREAN);

                                    // Stored for the speak buttons and the dialect toggle; the
                                    // definition is saved before the bullets are added.
                                    lastHeadword = currentResult.getWord();
                                    lastDefinition = currentResult.joinDefinitions();

                                    // Each line after the first starts its own bullet; the first
                                    // bullet is added in meaningText. Example: "a\nb" becomes "a\n  •
                                    // b".
                                    def = def.replace("\n", "\n" + "  \u2022   ");
                                    // Headings and bullet lines use different createIndentedText
                                    // arguments; each heading is underlined over its whole length
                                    // below, including its leading newlines.
                                    SpannableString pronunciationHead = StringUtils.createIndentedText("Pronunciation:", 0, 0);
                                    SpannableString romajaText = StringUtils.createIndentedText("\n" + "  \u2022   romaja: " + currentResult.getPhonetic(), 20, 75);

                                    SpannableString meaningHead = StringUtils.createIndentedText("\n\nMeaning:", 0, 0);
                                    SpannableString meaningText = StringUtils.createIndentedText("\n" + "  \u2022   " + def, 20, 75);

                                    SpannableString exampleHead = StringUtils.createIndentedText("\n\nExample:", 0, 0);
                                    SpannableString emptyText = StringUtils.createIndentedText("\n", 0, 0);

                                    pronunciationHead.setSpan(new UnderlineSpan(), 0, pronunciationHead.length(), 0);
                                    meaningHead.setSpan(new UnderlineSpan(), 0, meaningHead.length(), 0);
                                    exampleHead.setSpan(new UnderlineSpan(), 0, exampleHead.length(), 0);

                                    stringBuilder.append(pronunciationHead);
                                    stringBuilder.append(romajaText);
                                    stringBuilder.append(meaningHead);
                                    stringBuilder.append(meaningText);

                                    // The Example heading is added whenever the list is non-empty,
                                    // even if every entry is then skipped.
                                    if(!examples.isEmpty()) {
                                        stringBuilder.append(exampleHead);
                                        for (int i = 0; i < examples.size(); i++) {
                                            Example example = examples.get(i);
                                            // An example is shown only when the example text,
                                            // translation and transliteration are all non-empty.
                                            if(example.getExample().isEmpty() || example.getTranslation().isEmpty() || example.getTransliteration().isEmpty())
                                                continue;

                                            // Each kept example becomes a bullet line followed by
                                            // its transliteration and translation lines, which use
                                            // the same argument pair.
                                            SpannableString exampleText = StringUtils.createIndentedText("\n" + "  \u2022   " + example.getExample(), 20, 75);
                                            SpannableString transliterationText = StringUtils.createIndentedText("\n" + example.getTransliteration(), 75, 75);
                                            SpannableString translationText = StringUtils.createIndentedText("\n" + example.getTranslation(), 75, 75);
                                            stringBuilder.append(exampleText);
                                            stringBuilder.append(transliterationText);
                                            stringBuilder.append(translationText);
                                        }
                                    }
                                    // A trailing newline ends the text after the last section.
                                    stringBuilder.append(emptyText);

                                    definitionView.setText(stringBuilder);
                                }
                            });

                            // Each result set replaces the adapter, so the list shows only the
                            // latest results received.
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
                else {
                    // Chinese lookup; the adapter gets the Word list first and null for the Korean
                    // list.
                    dictSearcher.searchMeaningAsync(query, new DictionaryDatabase2.SearchCallback() {
                        @Override
                        public void onResults(final ArrayList<Word> results) {
                            SearchResultAdapter adapter = new SearchResultAdapter(results, null, new SearchResultAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    UsageCounter.incrementDict(getActivity());
                                    Word currentResult = results.get(position);
                                    String def = currentResult.getDefinitionBody();
                                    searchView.clearFocus();

                                    if (def == null || def.length() <= 0)
                                        return;

                                    // Unlike the Korean path, nothing expands here right away; the
                                    // list grows only when the 500 ms runnable runs.
                                    resultSelected = true;

                                    subContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateRecycler(0.4f);
                                            subContainer.setVisibility(View.VISIBLE);
                                        }
                                    }, 500);

                                    // The history row names the current dialect as source language
                                    // and stores the kanji field as the word.
                                    StorageUtils.appendHistory("dict_history.txt", LanguageUtils.toLanguageName(dialect), currentResult.kanji, "English", currentResult.getDefinitionBody().replace("\n", ". "), "dict");
                                    StorageUtils.scanMediaFile(getActivity(), "dict_history.txt");
                                    // Romanization follows the current dialect, so it changes when
                                    // the toggle is switched later.
                                    showRomanization(romanizeContainer, currentResult.kanji, 20, dialect);

                                    lastHeadword = currentResult.kanji;
                                    // lastDefinition takes the definition field, while the shown
                                    // and logged text come from getDefinitionBody.
                                    lastDefinition = currentResult.definition;

                                    // Each newline starts a new bullet; the first bullet comes
                                    // from meaningText's prefix.
                                    def = def.replace("\n", "\n" + "  \u2022   ");

                                    SpannableString pronunciationHead = StringUtils.createIndentedText("Pronunciation:", 0, 0);
                                    SpannableString pinyinText = StringUtils.createIndentedText("\n" + "  \u2022   pinyin: " + currentResult.getPinyin(), 20, 75);
                                    // Both pinyin and jyutping lines are shown whatever dialect is
                                    // chosen; jyutping is read from getLastTag.
                                    SpannableString jyutpingText = StringUtils.createIndentedText("\n" + "  \u2022   jyutping: " + currentResult.getLastTag(), 20, 75);

                                    SpannableString meaningHead = StringUtils.createIndentedText("\n\nMeaning:", 0, 0);
                                    SpannableString meaningText = StringUtils.createIndentedText("\n" + "  \u2022   " + def, 20, 75);

                                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                                    pronunciationHead.setSpan(new UnderlineSpan(), 0, pronunciationHead.length(), 0);
                                    meaningHead.setSpan(new UnderlineSpan(), 0, meaningHead.length(), 0);

                                    stringBuilder.append(pronunciationHead);
                                    stringBuilder.append(pinyinText);
                                    stringBuilder.append(jyutpingText);
                                    stringBuilder.append(meaningHead);
                                    stringBuilder.append(meaningText);
                                    definitionView.setText(stringBuilder);
                                }
                            });

                            recyclerView.setAdapter(adapter);
                        }
                    });
                }

                // Returning false leaves SearchView's own text-change handling in place.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Closing hides the detail panel and collapses the list. Returning false lets SearchView
        // clear and collapse itself as usual.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                subContainer.setVisibility(View.INVISIBLE);
                animateRecycler(0);
                return false;
            }
        });

        settingsButton = view.findViewById(R.id.btn_setting);
        // Every tap logs a "setting" event; the action is forwarded only if setSettingsListener
        // supplied a listener.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("setting");
                if(settingsListener != null)
                    settingsListener.onClick(v);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        // View.OnScrollChangeListener exists only from API 23, so older devices get no collapse on
        // scroll. Any scroll event collapses the list to weight 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    animateRecycler(0);
                }
            });
        }
        subContainer = view.findViewById(R.id.ll_sub_container);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The Chinese searcher is created here. The query listener registered above reads it,
        // which works because typing can only start after this view is returned.
        dictSearcher = new DictionaryDatabase2(getActivity());

        // The screen starts with the detail panel hidden and the list collapsed.
        subContainer.setVisibility(View.INVISIBLE);
        animateRecycler(0);
        // When the tip preference is unset, it is set and the tip is shown. After that, the tip
        // returns only on an empty query, and typing fades it while the preference stays set.
        if(!AppPreferences.isShowTipSearchDictionary(getActivity())) {
            AppPreferences.setShowTipSearchDictionary(getActivity(), true);
            toggleTip(true);
        }

        return view;
    }

    // Animates the layout weight of the result list between collapsed and expanded
    private void animateRecycler(final float n){
        // Weight 0 animates from the current weight down to 0. Any other target animates up from 0
        // to n over 200 ms. Example: at weight 0.4, animateRecycler(0) runs 0.4 → 0, and a later
        // animateRecycler(0.4f) runs 0 → 0.4.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if(n == 0) {
            // Both branches do nothing while an animation is attached, so quick repeated calls are
            // dropped rather than queued.
            if(recyclerView.getAnimation() == null) {
                Animation anim = new WeightAnimation(recyclerView, params.weight, n);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaching the finished animation makes getAnimation return null, which
                        // both branches need before they start again.
                        recyclerView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                recyclerView.startAnimation(anim);
            }
        }
        else{
            if(recyclerView.getAnimation() == null) {
                // Checks against 0.4 rather than n; every caller in this class passes 0.4f.
                if(params.weight == 0.4f)
                    return;

                // Starts from 0, not from the current weight.
                Animation anim = new WeightAnimation(recyclerView, 0, n);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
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
                recyclerView.startAnimation(anim);
            }
        }
    }

    /**
     * Definition of the last tapped result; the definition speak button reads it.
     */
    private String lastDefinition = "";
    /**
     * The button whose tap began the current speak request; it gets the "STOP" label and its id is
     * used as the utterance id.
     */
    private Button stopButton;
    /**
     * MANDARIN or CANTONESE, set in onCreateView and by the dialect toggle.
     */
    private SentenceBuilder.Language dialect;
    /**
     * Precondition: stopButton must be set before the first call, since both the utterance id and
     * the "STOP" label come from it. A tap on the button showing "STOP" only stops its speech.
     */
    synchronized public void speak(final String query, SentenceBuilder.Language requestedLang) {
        // A "STOP" label means this button's utterance is playing, so the tap only halts speech
        // and restores the label.
        if ("STOP".contentEquals(stopButton.getText())) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            stopButton.setText("SPEAK");
            return;
        }
        HashMap<String, String> params = new HashMap();
        // The button id string is the utterance id that the listener in onCreateView compares
        // against.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, stopButton.getId()+"");

        // Text detected as English is always spoken as English, whatever language was requested;
        // Korean text is spoken as Korean, whatever dialect is chosen.
        if(LanguageUtils.detectLanguageType(query).equals("ENGLISH"))
            requestedLang = SentenceBuilder.Language.ENGLISH;
        else if(LanguageUtils.detectLanguageType(query).equals("KOREAN"))
            requestedLang = SentenceBuilder.Language.KOREAN;

        // Both labels are reset so that, once speech starts, only stopButton shows "STOP".
        speakButton.setText("SPEAK");
        defSpeakButton.setText("SPEAK");
        int delay = 0;

        // Stop any running speech and give the engine a moment before starting again
        if(TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking()) {
            TtsSpeaker.Companion.getInstance(MainApplication.appContext).stopSpeaking();
            // When speech is already running, it is stopped and the new request waits 250 ms;
            // otherwise it runs with no delay.
            delay = 250;
        }

        final SentenceBuilder.Language selectedLang = requestedLang;
        // The no-argument Handler uses the calling thread's Looper; speak is reached from button
        // clicks on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // If anything is speaking when the runnable fires, the request is dropped and both
                // labels stay "SPEAK".
                if(TtsSpeaker.Companion.getInstance(MainApplication.appContext).isSpeaking())
                    return;

                UsageCounter.incrementSpeak(getActivity());
                stopButton.setText("STOP");
                String lang;
                Locale tLocal;
                // The language picks a usage counter and an engine name. The name is lowercased
                // for speakWithId, e.g. CANTONESE → "cantonese". ENGLISH and any value without a
                // case fall to the default branch.
                switch (selectedLang) {
                    case KOREAN:
                        UsageCounter.incrementSpeakKorean(getActivity());
                        tLocal = Locale.KOREAN;
                        lang = "Korean";
                        break;
                    case MANDARIN:
                        UsageCounter.incrementSpeakMandarin(getActivity());
                        tLocal = Locale.CHINA;
                        lang = "Mandarin";
                        break;
                    case CANTONESE:
                        UsageCounter.incrementSpeakCantonese(getActivity());
                        tLocal = new Locale("yue", "HK");
                        lang = "Cantonese";
                        break;
                    case JAPANESE:
                        UsageCounter.incrementSpeakJapanese(getActivity());
                        tLocal = Locale.JAPANESE;
                        lang = "Japanese";
                        break;
                    default:
                        UsageCounter.incrementSpeakEnglish(getActivity());
                        tLocal = Locale.US;
                        lang = "English";
                }
                // Passing the button id lets onDone or onError find the button to relabel.
                TtsSpeaker.Companion.getInstance(MainApplication.appContext).speakWithId(query, lang.toLowerCase(), "DictPage", getActivity(), stopButton.getId()+"");
            }
        }, delay);
    }

    /**
     * Sets the shared SentenceBuilder.dictionary to this fragment's searcher, then starts an async
     * load of romanized word views. The listener clears the container when loading starts and adds
     * the finished views in order.
     */
    private void showRomanization(final LinearLayout container, String inputText, int textSize, SentenceBuilder.Language inputLang) {
        SentenceBuilder.dictionary = dictSearcher;
        SentenceBuilder.startLoadTask(getActivity(), false, inputText, textSize, inputLang, SentenceBuilder.ViewType.RomanizeWordView, new SentenceBuilder.SentenceListener() {
            @Override
            public void onLoadStart() {
                container.removeAllViews();
            }

            @Override
            public void onLoadFinished(ArrayList<SentenceView> sentenceViews) {
                for (int j = 0; j < sentenceViews.size(); j++) {
                    SentenceView sView = sentenceViews.get(j);
                    // Measuring with 0 for both specs asks each view for its size without limits,
                    // as MeasureSpec 0 is UNSPECIFIED.
                    sView.measure(0, 0);
                    if (j == sentenceViews.size() - 1) {
                        // Only the last view is placed at y = 8 before it is added; the others
                        // keep their default position.
                        sView.setY(8);
                        container.addView(sView);
                    }
                    else
                        container.addView(sView);
                }
            }
        });
    }

    /**
     * tipLayout is made visible in both cases. When hiding, the search tip and tipLayout go GONE
     * when the fade ends.
     */
    public void toggleTip(boolean state){
        tipLayout.setVisibility(View.VISIBLE);
        if(state){
            tipSearchLayout.setVisibility(View.VISIBLE);
            // setAnimation runs the 200 ms fade-in the next time the view draws; its listener does
            // nothing.
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tipSearchLayout.setAnimation(animation);
        }
        else{
            // Fades out over 200 ms; the end listener applies the GONE states described in the
            // method comment.
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipSearchLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tipSearchLayout.setAnimation(animation);
        }
    }

    /**
     * Must run after onCreateView, since the callbacks use subContainer and recyclerView. An open
     * keyboard hides the panel and collapses the list. A closed keyboard shows the panel and
     * expands the list to 0.4 only when a result is selected; otherwise the list stays at 0.
     */
    public void setupKeyboardListener(final Activity activity) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen){
                    subContainer.setVisibility(View.INVISIBLE);
                    animateRecycler(0);
                }else{
                    if(resultSelected) {
                        subContainer.setVisibility(View.VISIBLE);
                        animateRecycler(0.4f);
                    }
                    else{
                        subContainer.setVisibility(View.VISIBLE);
                        animateRecycler(0);
                    }
                }
            }
        });
    }

    /**
     * Read when the settings button is tapped, so it may be set before or after the view exists;
     * null makes the tap only log.
     */
    public void setSettingsListener(View.OnClickListener onClickListener) {
        this.settingsListener = onClickListener;
    }
}
