package app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvatix.cjkviewer.MainActivity;
import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.customviews.SentenceView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import analytics.Analytics;
import app.adapter.SentenceBuilder;
import app.dictionary.DictionaryDatabase2;
import app.export.DialogHelper;
import app.export.LanguageUtils;
import app.export.StorageUtils;
import app.export.TranslationService;
import app.model.ocr.ParseResponse;
import app.prefs.AppPreferences;
import app.text.util.HudFactory;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The drawer app's first page: text typed in shows as romanized rows, one SentenceView a line:
 * Japanese and Korean text in its language, Chinese in the romanization language of the settings
 * (Mandarin unless changed). The rows can be saved as a PDF or a PNG, and text can be read from a
 * photo.
 */
public class MainFragment extends Fragment {
    private static MainFragment instance;
    private MainActivity.DrawerCloseCallback listener;
    private EditText inputText;
    private LinearLayout sentenceLayout;
    private DictionaryDatabase2 dictionary;
    /**
     * The font size and Chinese script the rows were last built with; refreshIfChanged compares
     * them with the settings.
     */
    private int shownFontSize;
    private String shownChineseType;
    public final int galleryRequestCode = 2005;

    /**
     * The page argument is ignored. Every call returns the same static instance.
     */
    public static MainFragment getInstance(int page) {
        if (instance == null) {
            instance = new MainFragment();
        }
        return instance;
    }

    public void setListener(MainActivity.DrawerCloseCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        dictionary = new DictionaryDatabase2(getActivity());
        inputText = v.findViewById(R.id.et_input);
        sentenceLayout = v.findViewById(R.id.ll_sentences);
        v.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("setting");
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        v.findViewById(R.id.btn_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAsFile("PDF");
            }
        });
        v.findViewById(R.id.btn_png).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAsFile("PNG");
            }
        });
        v.findViewById(R.id.btn_ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOcr();
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                romanize(s.toString());
            }
        });
        romanize(inputText.getText().toString());
        return v;
    }

    /**
     * Builds the rows for text in the background and shows them in place of the old ones.
     */
    public void romanize(String text) {
        shownFontSize = AppPreferences.getFontSize(getActivity());
        shownChineseType = AppPreferences.getChineseType(getActivity());
        // The builder reads a static dictionary, so it is pointed at this page's database first.
        SentenceBuilder.dictionary = dictionary;
        // Japanese and Korean text is built in its own language, Chinese in the romanization type.
        String type = LanguageUtils.detectLanguageType(text);
        SentenceBuilder.Language language = "JAPANESE".equals(type) || "KOREAN".equals(type) ? SentenceBuilder.Language.valueOf(type)
                : LanguageUtils.languageFromName(AppPreferences.getRomanizationType(getActivity()));
        SentenceBuilder.loadSentences(getActivity(), text, shownFontSize, language, SentenceBuilder.ViewType.RomanizeWordView, new SentenceBuilder.SentenceListener() {
            @Override
            public void onLoadStart() {
                sentenceLayout.removeAllViews();
            }

            @Override
            public void onLoadFinished(ArrayList<SentenceView> sentences) {
                for (SentenceView sentenceView : sentences) {
                    sentenceLayout.addView(sentenceView);
                }
            }
        });
    }

    /**
     * Builds the rows again when the font size or the Chinese script changed since they were
     * built; the settings page calls this as it closes.
     */
    public void refreshIfChanged() {
        if (inputText == null || getActivity() == null) {
            return;
        }
        if (shownFontSize != AppPreferences.getFontSize(getActivity()) || !AppPreferences.getChineseType(getActivity()).equals(shownChineseType)) {
            romanize(inputText.getText().toString());
        }
    }

    /**
     * When the keyboard goes down, the input gives up its focus.
     */
    public void observeKeyboard(Activity activity) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen && inputText != null) {
                    inputText.clearFocus();
                }
            }
        });
    }

    /**
     * True when the storage permission is granted. Otherwise a dialog tells why it is needed, and
     * its OK asks for it under requestCode: MainActivity.onRequestPermissionsResult resumes the
     * job once it is granted.
     */
    public boolean hasStoragePermission(final int requestCode, String message) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        DialogHelper.showTwoButtonDialog(getActivity(), message, "DON'T ALLOW", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEGATIVE)
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        });
        return false;
    }

    /**
     * Saves the rows as "PDF" (permission request 2002) or "PNG" (2003) in the export folder.
     */
    public void saveAsFile(final String type) {
        boolean pdf = "PDF".equals(type);
        if (!hasStoragePermission(pdf ? 2002 : 2003, pdf ? DialogHelper.pdfStorageMessage : DialogHelper.pngStorageMessage)) {
            return;
        }
        final KProgressHUD hud = HudFactory.Companion.create(getActivity());
        hud.setLabel("Saving " + type + "...");
        StorageUtils.SaveListener saveListener = new StorageUtils.SaveListener() {
            @Override
            public void onStart() {}

            @Override
            public void onSaved(File file) {
                hud.dismiss();
                // A failed save passes null
                if (file != null && getActivity() != null) {
                    Toast.makeText(getActivity(), "Saved " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        };
        if (pdf) {
            StorageUtils.savePdfAsync(getActivity(), sentenceLayout, saveListener);
        } else {
            StorageUtils.savePngAsync(getActivity(), sentenceLayout, saveListener);
        }
    }

    /**
     * Reads text from a photo (permission request 2004): the user picks one, and onActivityResult
     * hands it to the OCR server.
     */
    public void startOcr() {
        if (!hasStoragePermission(2004, DialogHelper.ocrStorageMessage)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, galleryRequestCode);
    }

    /**
     * The picked photo is read in the background in the romanization language; the text read
     * becomes the input, and so shows as rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != galleryRequestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final Activity activity = getActivity();
        final Uri uri = data.getData();
        final String language = AppPreferences.getOcrLanguageCode(AppPreferences.getRomanizationType(activity), true);
        final KProgressHUD hud = HudFactory.Companion.create(activity);
        hud.setLabel("Reading text...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    File file = StorageUtils.saveCompressed(activity, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)), "optimized.png");
                    String answer = TranslationService.INSTANCE.ocrSpace(file, language);
                    file.delete();
                    ParseResponse response = answer == null ? null : new Gson().fromJson(answer, ParseResponse.class);
                    if (response != null && response.errorMessage == null && response.errorDetails == null && !response.isErrored) {
                        text = response.getParsedText();
                    }
                } catch (Exception e) {
                    // An unreadable photo reads as no text
                }
                final String parsedText = text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (parsedText.isEmpty()) {
                            DialogHelper.showOkDialog(activity, "OCR Failed!", "Unable to recognize any text in the image. Please try a different image.", null);
                        } else {
                            inputText.setText(parsedText);
                        }
                    }
                });
            }
        }).start();
    }
}
