/*
 * Builds the settings screen and wires its controls to stored preferences. onCreateView inflates
 * the layout and keeps the views in fields that the listeners and refreshPreview later use, so
 * those methods need onCreateView to have run first. A seek bar maps progress 0–100 onto a font
 * size of 20–80, saves it through AppPreferences and rebuilds a preview of sentences through
 * SentenceBuilder. A storage-permission button collapses once the permission is granted. A dialog
 * switches between simplified and traditional characters. getInstance hands out one shared
 * instance, and onDestroy asks tab 0 of MainFragment to refresh.
 */
package app.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvatix.cjkviewer.MainActivity;
import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.TourActivity;
import com.calvatix.cjkviewer.customviews.SentenceView;

import analytics.Analytics;
import app.adapter.SentenceBuilder;
import app.animation.HeightAnimation;
import app.export.AppLimits;
import app.export.DialogHelper;
import app.export.UsageCounter;
import app.export.DimenUtils;
import app.prefs.AppPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the settings of the app
 */
public class SettingsFragment extends Fragment
{
	/**
	 * Receives settings-button clicks; until setHost is called it is null and the click only logs
	 * the event.
	 */
	private MainActivity.DrawerCloseCallback host;
	private LinearLayout fontPreviewLayout;
	private SeekBar fontSizeSeekBar;
	private TextView fontSizeLabel;
	private Button variantButton;
    private Button tourButton;
    private Button settingsButton;

	private Button permissionButton;

	private TextView ideaView;
    /**
     * Shared instance created lazily by getInstance.
     */
    private static SettingsFragment instance;


	public SettingsFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The click listener below uses this value captured when the view was built, not a fresh
		// check.
		boolean granted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		permissionButton = v.findViewById(R.id.btn_sd_permission);

		if (granted)
		{
			// A height animation to 0 with zero duration collapses the button at once instead of
			// animating it.
			Animation a = new HeightAnimation(permissionButton, 0);
			a.setDuration(0);
			permissionButton.startAnimation(a);

		}
		permissionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!granted)
				{
					DialogHelper.showTwoButtonDialog(getActivity(), DialogHelper.storageMessage, "DON'T ALLOW", "OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Any choice except the negative "DON'T ALLOW" button asks for the
							// permission. Request code 2001 must match the check in
							// onRequestPermissionsResult.
							if (which != DialogInterface.BUTTON_NEGATIVE)
								ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);

						}
					});

				}
			}
		});

        settingsButton = v.findViewById(R.id.btn_setting);

        settingsButton.setOnClickListener(new View.OnClickListener()
        {
                @Override
                public void onClick(View view)
                {
					Analytics.logEvent("setting");

                    if (host != null)
                        host.onClick(view);
                }
        });



		fontPreviewLayout = v.findViewById(R.id.ll_font_preview);
		fontSizeSeekBar = v.findViewById(R.id.sb_font_size);
		fontSizeLabel = v.findViewById(R.id.tv_font_size);
		ideaView = v.findViewById(R.id.tv_idea);
		tourButton = v.findViewById(R.id.btn_tour);

		fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fontSizeSeekBar.getLayoutParams();
		// The seek bar width is three quarters of AppLimits.firstLimit.
		params.width = (int) (AppLimits.firstLimit*0.75f);
		fontSizeSeekBar.setLayoutParams(params);


		// This inverts the mapping in onProgressChanged: a stored size of 50 gives 100 * (50 - 20)
		// / 60 = 50.
		float sizeProgress = 100 * (AppPreferences.getFontSize(getActivity()) - minSize) / (float) (sizeRange);
		// If this changes the progress, the listener runs; it ignores fromUser, so it also
		// re-saves the rounded size and rebuilds the preview.
		fontSizeSeekBar.setProgress(Math.round(sizeProgress));
		fontSizeLabel.setText("Font Size: " + Math.round(AppPreferences.getFontSize(getActivity())));

		tourButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				UsageCounter.getInstance().getClient().track("TourClicked");

				Intent intent = new Intent(getActivity(), TourActivity.class);
				startActivity(intent);

			}
		});

		refreshPreview();

		variantButton = v.findViewById(R.id.btn_choose_simp_or_trad);
		variantButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				showVariantDialog();
			}
		});

		// Any value other than "simplified", null included, shows TRADITIONAL.
		String optionType = AppPreferences.getChineseType(getActivity());
		if ("simplified".equals(optionType))
		{
			variantButton.setText(VAR_SIMPLIFIED);
		} else
		{
			variantButton.setText(VAR_TRADITIONAL);
		}

		// These stay hidden until refreshPreview's load finishes and makes them visible.
		ideaView.setVisibility(View.GONE);
		tourButton.setVisibility(View.GONE);
		variantButton.setVisibility(View.GONE);

		return v;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request made from the permission dialog is handled. An empty result array, as
		// when the request is interrupted, leaves the button unchanged.
		if (requestCode == 2001)
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Animation a = new HeightAnimation(permissionButton, 0);
				a.setDuration(0);
				permissionButton.startAnimation(a);

			}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The check is repeated on every resume, because the permission can change while the app
		// is away. The button is then collapsed, or restored to 45 dp when the permission is
		// missing.
		boolean granted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (granted)
		{
			Animation a = new HeightAnimation(permissionButton, 0);
			a.setDuration(0);
			permissionButton.startAnimation(a);

		} else
		{
			Animation a = new HeightAnimation(permissionButton, DimenUtils.dpToPx(45));
			a.setDuration(0);
			permissionButton.startAnimation(a);
		}


	}

	@Override
	public void onDetach()
	{
		super.onDetach();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// MainFragment's tab 0 gets the chance to pick up changed font or character settings.
		MainFragment.getInstance(0).refreshIfChanged();
	}


	public void setHost(MainActivity.DrawerCloseCallback host)
	{
		this.host = host;
	}

	/**
	 * Regenerates the preview with the stored font size. onLoadStart clears the old views;
	 * onLoadFinished adds the first four generated views, so it needs at least four, and then
	 * reveals the views hidden in onCreateView.
	 */
	public void refreshPreview()
	{
		final int fontSize = AppPreferences.getFontSize(getActivity());

		SentenceBuilder.startGenerateTask(getActivity(), fontSize, new SentenceBuilder.SentenceListener()
		{
			@Override
			public void onLoadStart()
			{
				fontPreviewLayout.removeAllViews();
			}

			@Override
			public void onLoadFinished(ArrayList<SentenceView> sentenceViews)
			{
				fontPreviewLayout.addView(sentenceViews.get(0));
				fontPreviewLayout.addView(sentenceViews.get(1));
				fontPreviewLayout.addView(sentenceViews.get(2));
				fontPreviewLayout.addView(sentenceViews.get(3));
				ideaView.setVisibility(View.VISIBLE);
				tourButton.setVisibility(View.VISIBLE);
				variantButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Progress 0 maps to size 20 and progress 100 to 20 + 60 = 80.
	 */
	private final int minSize = 20;
	private final int sizeRange = 60;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (seekBar.getId() == R.id.sb_font_size)
			{
				// 20 to 80
				final float newValue = minSize + (progress / 100f) * (sizeRange);
				// Stored rounded, as the label shows it: progress 1 gives 20.6, saved and shown as 21.
				AppPreferences.setFontSize(getActivity(), Math.round(newValue));
				fontSizeLabel.setText("Font Size: " + Math.round(newValue));
				fontSizeLabel.invalidate();

				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshPreview();
					}
				});
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The size is recomputed from the final progress for the "Font" usage event; if
			// building the JSON fails, the event is silently skipped.
			float newValue = minSize + (seekBar.getProgress() / 100f) * (sizeRange);
			try
			{
				JSONObject params = new JSONObject();
				params.put("Size", Math.round(newValue));
				UsageCounter.getInstance().getClient().track("Font", params);

			} catch (JSONException e)
			{
			}
		}
	};

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static SettingsFragment getInstance(int tab)
	{
		if (instance == null)
		{
			instance = new SettingsFragment();
		}

		return instance;
	}

	private final static String VAR_SIMPLIFIED = "SIMPLIFIED";
	private final static String VAR_TRADITIONAL = "TRADITIONAL";

    /**
     * Shows a list dialog of the two variants. The choice is stored as a lowercase string, the
     * button text is updated, and the preview is rebuilt even when the same variant is picked
     * again.
     */
    public void showVariantDialog()
	{
		final CharSequence[] options = {VAR_SIMPLIFIED, VAR_TRADITIONAL};
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setItems(options, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// The item index selects the label, and the switch matches it against the same
				// constants used to build the list.
				String selectedString = options[item].toString();
				switch (selectedString)
				{
					case VAR_SIMPLIFIED:
						UsageCounter.getInstance().getClient().track("SimplifiedClicked");
						AppPreferences.setChineseType(getActivity(), "simplified");
						variantButton.setText(VAR_SIMPLIFIED);
						break;

					case VAR_TRADITIONAL:
						UsageCounter.getInstance().getClient().track("TraditionalClicked");
						AppPreferences.setChineseType(getActivity(), "traditional");
						variantButton.setText(VAR_TRADITIONAL);
						break;
				}
				refreshPreview();
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

}
