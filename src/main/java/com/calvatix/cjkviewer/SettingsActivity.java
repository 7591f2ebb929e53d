/*
 * Settings screen for font size, Chinese character variant and input mode, each stored through
 * AppPreferences. The seek bar maps progress 0 to 100 linearly onto minFontSize to maxFontSize. It
 * stores the rounded size and rebuilds the preview on every change, then tracks and broadcasts the
 * font-size action when the thumb is released. The variant dialog stores the choice, broadcasts
 * the same action and rebuilds the preview, whose Chinese samples go through ChineseConverter in a
 * direction chosen by the variant. The input dialog only stores and labels the input type.
 */
package com.calvatix.cjkviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.calvatix.cjkviewer.activities.app.AppActivity;
import com.calvatix.cjkviewer.customviews.SentenceView;

import analytics.Analytics;
import app.dictionary.ChineseConverter;
import app.export.AdManager;
import app.export.UsageCounter;
import app.prefs.AppPreferences;
import app.text.util.BroadcastHelper;


import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppActivity{
    /**
     * Bounds of the linear font-size mapping, which treats seek bar progress as running from 0 to
     * 100.
     */
    public int minFontSize = 12;
    public int maxFontSize = 32;
    public LinearLayout fontPreviewLayout;
    public SeekBar fontSizeSeekBar;
    public TextView fontSizeLabel;
    public Button fontSizeTourButton;
    public Button variantButton, inputButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        TextView tv = this.findViewById(R.id.tvTitle);
        tv.setText("Settings");
        UsageCounter.getInstance().getClient().track("SettingsPage");
        fontPreviewLayout = findViewById(R.id.ll_font_preview);
        fontSizeSeekBar = findViewById(R.id.sb_font_size);
        fontSizeLabel = findViewById(R.id.tv_font_size);
        fontSizeTourButton = findViewById(R.id.btn_tour);
        // The listener is attached before setProgress below, so the initial progress also runs it.
        // fontSizeLabel and fontPreviewLayout, which it uses, are already assigned.
        fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Set width of SeekBar
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fontSizeSeekBar.getLayoutParams();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // Three quarters of the real display width; for example, 1080 pixels gives 810.
        params.width = (int) (size.x * 0.75f);
        fontSizeSeekBar.setLayoutParams(params);
        // Inverse of the listener's mapping; a stored size of 22 gives (22 - 12) / 20 * 100 = 50.
        // Each whole size n maps exactly to 5(n - 12), so storing it back from that progress gives
        // n again.
        float seekBarValue = (float)(AppPreferences.getFontSize(this) - minFontSize)  / (float) (maxFontSize - minFontSize) * 100.0f;
        fontSizeSeekBar.setProgress(Math.round(seekBarValue));
        fontSizeLabel.setText("Font Size: " + Math.round(AppPreferences.getFontSize(this)));
        fontSizeTourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageCounter.getInstance().getClient().track("TourClicked");
                Intent dialogIntent = new Intent(SettingsActivity.this, TourActivity.class);
                startActivity(dialogIntent);
            }
        });
        refreshPreview();
        variantButton = findViewById(R.id.btn_choose_simp_or_trad);
        variantButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVariantDialog();
            }
        });
        inputButton = findViewById(R.id.btnInput);
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        String variant = AppPreferences.getChineseType(this);
        // Any stored value other than "simplified", including none, is labelled TRADITIONAL.
        if ("simplified".equals(variant)) {
            this.variantButton.setText("SIMPLIFIED");
        }else
            this.variantButton.setText("TRADITIONAL");

        // With "Audio" as the default, an unset input type is labelled AUDIO.
        if ("Audio".equals(AppPreferences.getStringPreference("InputType", "Audio")))
            this.inputButton.setText("INPUT: AUDIO");
        else
            this.inputButton.setText("INPUT: MANUAL");
        AdView adView = findViewById(R.id.adView);
        AdManager.INSTANCE.loadBannerAd(this, adView);
    }

    public void showVariantDialog() {
        final CharSequence[] items = {"SIMPLIFIED", "TRADITIONAL"};
        final SettingsActivity me = this;
// Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The case labels must match the items array text exactly, or a choice stores
                // nothing.
                switch (items[which].toString()) {
                    case "SIMPLIFIED":
                        UsageCounter.getInstance().getClient().track("SimplifiedClicked");
                        AppPreferences.setChineseType(me, "simplified");
                        me.variantButton.setText("SIMPLIFIED");
                        break;
                    case "TRADITIONAL":
                        UsageCounter.getInstance().getClient().track("TraditionalClicked");
                        AppPreferences.setChineseType(me, "traditional");
                        me.variantButton.setText("TRADITIONAL");
                        break;
                }
                // Sends the font-size action after a variant change as well, so its receivers
                // refresh for either setting.
                BroadcastHelper.Companion.broadcastAction("com.calvatix.cjkviewer.DidUpdateFontSize");
                refreshPreview();
            }

        });
        android.app.AlertDialog alert = builder.create();
        alert.show(); // Finally, display the dialog.
    }
    public void showInputDialog() {
        final CharSequence[] items = {"INPUT: AUDIO - using voice recognition", "INPUT: MANUAL - using keyboard"};
        final SettingsActivity me = this;
// Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("How would like to input text using when using Hello CJK.");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cases match the items array text exactly. This dialog neither broadcasts nor
                // refreshes the preview.
                switch (items[which].toString()) {
                    case "INPUT: AUDIO - using voice recognition":
                        try {
                            JSONObject jsonProp = new JSONObject();
                            jsonProp.put("Type", "Audio");

                            UsageCounter.getInstance().getClient().track("InputTypeClicked", jsonProp);
                        }catch (JSONException ex){}
                        AppPreferences.setStringPreference("InputType", "Audio");
                        me.inputButton.setText("INPUT: AUDIO");
                        break;
                    case "INPUT: MANUAL - using keyboard":
                        try {
                            JSONObject jsonProp = new JSONObject();
                            jsonProp.put("Type", "Manual");

                            UsageCounter.getInstance().getClient().track("InputTypeClicked", jsonProp);
                        }catch (JSONException ex){}
                        AppPreferences.setStringPreference("InputType", "Manual");
                        me.inputButton.setText("INPUT: MANUAL");
                        break;
                }
            }

        });
        android.app.AlertDialog alert = builder.create();
        alert.show(); // Finally, display the dialog.
    }
    public void refreshPreview() {

        // The preview is rebuilt from scratch on each call, with four new views in a fixed order.
        fontPreviewLayout.removeAllViews();
        SentenceView cantoneseView = new SentenceView(this);
        SentenceView mandarinView = new SentenceView(this);
        SentenceView japaneseView = new SentenceView(this);
        SentenceView koreanView = new SentenceView(this);
        int size = AppPreferences.getFontSize(this);
        // The variant chooses reverseMapText or mapText for both Chinese samples. The Japanese and
        // Korean samples are added unconverted.
        if ("simplified".equals(AppPreferences.getChineseType(this))) {
            cantoneseView.setSentence(ChineseConverter.reverseMapText("粤"), "jyut6", size,true);
            // setSentence is called once per syllable on the same view, each time with its reading
            // and the current size.
            cantoneseView.setSentence(ChineseConverter.reverseMapText("语"), "jyu5",size,true);

            mandarinView.setSentence(ChineseConverter.reverseMapText("国"), "gou2",size,true);
            mandarinView.setSentence(ChineseConverter.reverseMapText("语"), "yu4",size,true);
        }else
        {
            cantoneseView.setSentence(ChineseConverter.mapText("粤"), "jyut6",size , true);
            cantoneseView.setSentence(ChineseConverter.mapText("语"), "jyu5",size,true);

            mandarinView.setSentence(ChineseConverter.mapText("国"), "gou2",size,true);
            mandarinView.setSentence(ChineseConverter.mapText("语"), "yu4",size,true);
        }
        japaneseView.setSentence("日本語", "nihongo", size ,true);

        koreanView.setSentence("한", "han", size,true);
        koreanView.setSentence("국", "gug",size,true);
        koreanView.setSentence("어", "eo",size,true);

        fontPreviewLayout.addView(cantoneseView);
        fontPreviewLayout.addView(mandarinView);
        fontPreviewLayout.addView(japaneseView);
        fontPreviewLayout.addView(koreanView);
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.sb_font_size) {

                // Maps progress linearly to a size; for example, progress 50 gives 12 + 0.5 * 20 =
                // 22.
                float fontSize = minFontSize + ((float) progress / 100.0f) * (maxFontSize - minFontSize);
                // Rounded as the label shows it: progress 37 gives 19.4 and stores 19.
                AppPreferences.setFontSize(SettingsActivity.this,  Math.round(fontSize));
                fontSizeLabel.setText("Font Size: " + Math.round(fontSize));
                fontSizeLabel.invalidate();
                // onProgressChanged runs on the UI thread, where runOnUiThread runs the task at
                // once rather than queueing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPreview();
                    }
                });

            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Recomputes the size from the final progress, so the broadcast and tracking happen
            // once per drag rather than on each step.
            float fontSize = minFontSize + ((float) seekBar.getProgress() / 100.0f) * (maxFontSize - minFontSize);
            try {
                JSONObject jsonProp = new JSONObject();
                jsonProp.put("Size", Math.round(fontSize));

                UsageCounter.getInstance().getClient().track("Font", jsonProp);
                // The broadcast sits inside the try, so it is skipped if building the tracking
                // properties throws.
                BroadcastHelper.Companion.broadcastAction("com.calvatix.cjkviewer.DidUpdateFontSize");

            } catch (JSONException ex) {

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Analytics.startSession();
        Analytics.logEvent("enter "+ SettingsActivity.class.getSimpleName());
    }
}
