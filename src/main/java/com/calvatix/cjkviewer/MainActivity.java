/*
 * Hosts the navigation drawer and swaps the page shown beside it among six fragments. onCreate
 * builds the layout and banner and reads the package version to decide whether the stored
 * dictionary is dropped before it is initialised. It then sets up analytics and usage tracking,
 * and calls setupDrawer, which fills the drawer list and opens page 0 through showPage. Drawer
 * taps come back through onItemClick into showPage, which switches between two frames:
 * main_content_frame for page 0 and content_frame for the rest. Permission results are routed by
 * request code to actions on page 0's fragment, and lifecycle callbacks pause, resume and destroy
 * the shared banner.
 */
package com.calvatix.cjkviewer;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvatix.cjkviewer.fragments.AboutFragment;
import com.calvatix.cjkviewer.fragments.DictFragment;
import com.calvatix.cjkviewer.fragments.HistoryFragment;
import com.calvatix.cjkviewer.fragments.IdiomFragment;

import analytics.Analytics;
import app.adapter.MenuAdapter;
import app.dictionary.ChineseConverter;
import app.dictionary.DictionaryDatabase2;
import app.dictionary.LookupCache;
import app.export.AdManager;
import app.export.AppLimits;
import app.export.DialogHelper;
import app.export.StorageUtils;
import app.export.UsageCounter;
import app.main.MainFragment;
import app.main.SettingsFragment;
import app.model.Word;
import app.prefs.AppPreferences;
import app.text.util.WordViewUtils;
import tracking.config.TrackingConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for drawer row taps through MenuAdapter. The view fields below are assigned in onCreate
 * and setupDrawer, so none of them can be used before onCreate has run.
 */
public class MainActivity extends FragmentActivity implements
        MenuAdapter.OnMenuItemClickListener {
    /**
     * Drawer labels from the planets_array resource, indexed by the page position that showPage
     * takes. The same array backs the drawer's MenuAdapter, whose click position goes straight to
     * showPage.
     */
    public String[] pageTitles;
    public DrawerLayout drawerLayout;
    public RecyclerView leftDrawerList;
    /**
     * Holds pages 1 to 5. showPage makes it visible whenever mainContentFrame, which holds page 0,
     * is made invisible, and the other way round.
     */
    public FrameLayout contentFrame;
    public FrameLayout mainContentFrame;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Redeclares View.OnClickListener's single method. Every instance showPage creates opens the
     * left drawer when clicked.
     */
    public interface  DrawerCloseCallback extends View.OnClickListener
    {
        void onClick(View v);
    }
    /**
     * Banner from the layout. onDestroy sets it to null, and onResume finds and reloads it when it
     * is null.
     */
    public AdView adView;
    /**
     * Switches to the page at position. Position 0 resizes the window for the soft keyboard,
     * positions 1 and 2 keep the keyboard hidden (and resize too: the keyboard observers they
     * register accept only a window that resizes), and positions 3 to 5 leave whatever mode the
     * previous page set. A position outside 0 to 5 changes no page but still runs the heap log,
     * the drawer call and the banner raise at the end. pageTitles must hold an entry for every
     * position used.
     */
    public final void showPage(int position)
    {
        if(position == 0){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            contentFrame.setVisibility(View.INVISIBLE);
            mainContentFrame.setVisibility(View.VISIBLE);
            MainFragment fragment = MainFragment.getInstance(position);
            fragment.observeKeyboard(this);
            fragment.setListener(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            // The settings page asks for this as it is destroyed, which it is not when page 0 is
            // chosen from it: it stays, hidden, in content_frame.
            fragment.refreshIfChanged();
            // Page 0 has its own frame, so no removePageOf call is made here. The page left in
            // content_frame is only hidden by the visibility switch above.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentManagerTransaction =  fragmentManager.beginTransaction();
            fragmentManagerTransaction.replace(R.id.main_content_frame,fragment);
            fragmentManagerTransaction.commit();
            setTitle(pageTitles[position]);
            // A new analytics session starts on every page switch, not just once per launch.
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("MainPage");
        }
        else if(position == 1){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            contentFrame.setVisibility(View.VISIBLE);
            mainContentFrame.setVisibility(View.INVISIBLE);
            DictFragment fragment = DictFragment.getInstance(position);
            fragment.setupKeyboardListener(this);
            fragment.setSettingsListener(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            // Clears any page the platform manager placed in content_frame before the androidx
            // replace below, since that replace removes only androidx pages.
            removePageOf(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            setTitle(pageTitles[position]);
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("DictPage");
        }
        else if(position == 2){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            contentFrame.setVisibility(View.VISIBLE);
            mainContentFrame.setVisibility(View.INVISIBLE);
            IdiomFragment fragment = IdiomFragment.getInstance(position);
            fragment.observeKeyboard(this);
            fragment.setSettingsListener(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            FragmentManager fragmentManager = getFragmentManager();
            // Clears any androidx page (page 1 or 3) from content_frame before the platform
            // replace below adds the idiom page.
            removePageOf(true);
            FragmentTransaction fragmentManagerTransaction =  fragmentManager.beginTransaction();
            fragmentManagerTransaction.replace(R.id.content_frame,fragment);
            fragmentManagerTransaction.commit();
            setTitle(pageTitles[position]);
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("IdiomPage");
        }

        else if(position == 3){
            // No setSoftInputMode call here, as for pages 4 and 5.
            contentFrame.setVisibility(View.VISIBLE);
            mainContentFrame.setVisibility(View.INVISIBLE);
            HistoryFragment fragment = HistoryFragment.getInstance(position);
            fragment.setMenuListener(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            removePageOf(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            setTitle(pageTitles[position]);
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("HistoryPage");

        }
        else if(position == 4){
            contentFrame.setVisibility(View.VISIBLE);
            mainContentFrame.setVisibility(View.INVISIBLE);
            SettingsFragment fragment = SettingsFragment.getInstance(position);
            fragment.setHost(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            FragmentManager fragmentManager = getFragmentManager();
            removePageOf(true);
            FragmentTransaction fragmentManagerTransaction =  fragmentManager.beginTransaction();
            fragmentManagerTransaction.replace(R.id.content_frame,fragment);
            fragmentManagerTransaction.commit();
            setTitle(pageTitles[position]);
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("SettingsPage");
        }
        else if(position == 5){
            contentFrame.setVisibility(View.VISIBLE);
            mainContentFrame.setVisibility(View.INVISIBLE);
            AboutFragment fragment = AboutFragment.getInstance(position);
            fragment.setMenuListener(new DrawerCloseCallback() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            FragmentManager fragmentManager = getFragmentManager();
            removePageOf(true);
            FragmentTransaction fragmentManagerTransaction =  fragmentManager.beginTransaction();
            fragmentManagerTransaction.replace(R.id.content_frame,fragment);
            fragmentManagerTransaction.commit();
            setTitle(pageTitles[position]);
            Analytics.startSession();
            Analytics.logEvent("enter "+fragment.getClass().getSimpleName());
            UsageCounter.getInstance().getClient().track("AboutPage");
        }
        // Logs total, maximum and free heap bytes and the lookup cache's entry count, separated by
        // ":::", at error level.
        Log.e("HEAP", Runtime.getRuntime().totalMemory() + ":::" + Runtime.getRuntime().maxMemory() + ":::" + Runtime.getRuntime().freeMemory() + ":::" + LookupCache.getInstance().getEntries().size());
        drawerLayout.closeDrawer(leftDrawerList);
        // Raises the banner to the top of its parent's drawing order after the frames change, so a
        // page frame does not cover it.
        adView.bringToFront();
        }
    /**
     * Pages in content_frame come from two fragment managers (androidx: pages 1 and 3; platform:
     * 2, 4 and 5), and a replace removes only its own manager's page. This removes the page the
     * other manager (androidx if support) holds there, so it does not stay in the frame.
     */
    public final void removePageOf(boolean support) {
        if (support) {
            androidx.fragment.app.Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Both this remove and the caller's replace that follows are committed, not run at
            // once; they run later on the main thread.
            if (page != null) getSupportFragmentManager().beginTransaction().remove(page).commit();
        } else {
            android.app.Fragment page = getFragmentManager().findFragmentById(R.id.content_frame);
            if (page != null) getFragmentManager().beginTransaction().remove(page).commit();
        }
    }
    /**
     * Assigned in onCreate and used there to log the app-entry event.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Configures Analytics logging, session tracking and error reporting, then picks one of two
     * API keys by the stored debug flag. It must run after AppPreferences.setDebugMode in
     * onCreate, because the key choice reads that flag.
     */
    public final void initAds() {
        Analytics.setLoggingEnabled(true);
        Analytics.setSessionTrackingEnabled(true);
        Analytics.setErrorReportingEnabled(true);
        if (AppPreferences.isDebugModeOff(MainActivity.this)) {
            Analytics.setApiKey(MainActivity.this, "ANALYTICS_API_KEY_1");
        } else {
            Analytics.setApiKey(MainActivity.this, "ANALYTICS_API_KEY_2");
        }
    }
    /**
     * Stays -1 if the package lookup in onCreate fails. The dictionary-drop test then passes only
     * when the stored version code is lower still.
     */
    public int versionCode = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        configureWindow();
        adView = findViewById(R.id.adView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("name","Hello CJK");
        mFirebaseAnalytics.logEvent("enter_App",bundle);



        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // The banner loads as soon as the view is found, before the page frames exist.
        AdManager.INSTANCE.loadBannerAd(this, adView);
        contentFrame =
                findViewById(R.id.content_frame);
        mainContentFrame = findViewById(R.id.main_content_frame);

        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        }  catch (PackageManager.NameNotFoundException ex) {

        }

        final DictionaryDatabase2 db = new DictionaryDatabase2(this);


        try {
            // A newer app version drops the stored dictionary so it gets rebuilt.
            if (db.databaseExists() && versionCode > AppPreferences.getVersionCode(this)) {
                deleteDatabase("dictionary.db");
                AppPreferences.setVersionCode(this, versionCode);
            }
            // initDatabase runs whether or not the file was just deleted. An exception from any
            // step in this block ends the block without being rethrown, so onCreate carries on.
            // The stored code is updated only when a database already existed.
            db.initDatabase();
        } catch (Exception ex) {

        }
        // The debug flag comes from the FLAG_DEBUGGABLE bit of the installed application's flags.
        AppPreferences.setDebugMode(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
        initAds();
        Analytics.startSession(this);
        // Tracking is turned off in debuggable builds.
        if (!AppPreferences.isDebugModeOff(this)) {
            TrackingConfig.enabled = false;
        }
        UsageCounter tracker = UsageCounter.getInstance();
        tracker.init(this);
        // setupDrawer ends with showPage(0). showPage uses the frames, the banner, Analytics and
        // the UsageCounter client, so all of them must be set up above this line.
        setupDrawer(savedInstanceState);

        // The same distinct id identifies the user for events and for the people profile, and it
        // is also stored as the profile's $name.
        String did = UsageCounter.getInstance().getClient().getDistinctId();
        UsageCounter.getInstance().getClient().identify(did);
        UsageCounter.getInstance().getClient().getPeople().identify(did);
        try {
            JSONObject props = new JSONObject();
            props.put("$name", did);

            UsageCounter.getInstance().getClient().getPeople().set(props);
        } catch (JSONException err) {

        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size in pixels goes to AppLimits. maxLimit is only raised, to one twelfth of the
        // height; for example, a height of 2400 gives 200, which replaces a maxLimit of 150 but
        // leaves one of 250.
        AppLimits.firstLimit = displayMetrics.widthPixels;
        AppLimits.thirdLimit = displayMetrics.heightPixels;

        if (AppLimits.thirdLimit / 12 > AppLimits.maxLimit) {
            AppLimits.maxLimit = AppLimits.thirdLimit / 12;
        }
        ChineseConverter.load(new ChineseConverter.LoadCallback() {
            @Override
            public void onLoaded(Boolean success) {

            }
        });
        // The like-word map is loaded only while the lookup cache is empty. Its callback does
        // nothing with the result.
        if (LookupCache.getInstance().getEntries().size() == 0)
            DictionaryDatabase2.loadLikeWordMapAsync(MainActivity.this , new DictionaryDatabase2.LikeWordsMapCallback() {
                @Override
                public void onLoaded(HashMap<String, Word> result) {

                }
            });
        db.searchMeaningAsync("idiom",new DictionaryDatabase2.SearchCallback() {
            @Override
            public void onResults(ArrayList<Word> results) {

            }
        });
        // The tour opens on top of this activity until AppPreferences records that it has been
        // viewed.
        if (!AppPreferences.isViewTour(this)) {
            Intent intent = new Intent(this, TourActivity.class);
            startActivity(intent);
        }
    }

    public final void configureWindow() {
    }

    /**
     * Acts only when the system would show no rationale. The first such call just sets the
     * allow-in-settings flag. A later call, with the flag still set, shows a dialog whose OK
     * button opens this app's system settings page. onResume clears the flag once the permission
     * is granted.
     */
    public void requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (AppPreferences.isAllowPermissionInSettings(getApplication())) {
                DialogHelper.showTwoButtonDialog(this, "Please enable external storage permissions in HelloCJK app settings", null, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" scheme URI with the app's package name tells the
                        // details-settings screen which app to show.
                        Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }
            AppPreferences.setAllowPermissionInSettings(getApplication(), true);
        }
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // drawerToggle is created in setupDrawer, so this relies on onCreate having completed.
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.navigation_drawer, menu);
        return true;
    }
    public void setupDrawer(Bundle savedInstanceState) {
        // pageTitles must be set before the adapter and before showPage(0) at the end, which reads
        // pageTitles[0].
        pageTitles = getResources().getStringArray(R.array.planets_array);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawerList = findViewById(R.id.left_drawer);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        leftDrawerList.setLayoutManager(layoutManager);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        leftDrawerList.setHasFixedSize(true);
        leftDrawerList.setAdapter(new MenuAdapter(pageTitles,this));



        // Both overrides make onPrepareOptionsMenu run again and hide the soft keyboard. onDrawerOpened
        // hides it only when some view has focus.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                WordViewUtils.Companion.hideKeyboard(MainActivity.this, MainActivity.this.getWindow().getDecorView());
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                View v = MainActivity.this.getCurrentFocus();
                if (v != null)
                    WordViewUtils.Companion.hideKeyboard(MainActivity.this, v);
            }
        };
        // Without this registration the toggle's overrides below would never be called.
        drawerLayout
                .addDrawerListener(drawerToggle);

        // Runs last, because showPage closes the drawer through drawerLayout and leftDrawerList,
        // which are assigned above.
        showPage(0);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The web-search action is hidden while the drawer is open. The drawer callbacks in
        // setupDrawer invalidate the menu so this runs again.
        boolean drawerOpen = drawerLayout
                .isDrawerOpen(leftDrawerList);
        menu.findItem(R.id.action_websearch).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The drawer row's adapter position is used directly as the page position.
        showPage(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is forced hidden on pause, overriding the mode the current page set.
        // showPage sets the mode again only for pages 0 to 2.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Pending usage counts are reported on every pause.
        UsageCounter.reportAll(this);
        if (adView != null)
            adView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the activity closes only through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showConfirmDialog(this, "Are you sure you want to exit?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than the negative one finishes the activity.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            });
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.stopSession(this);
        // The banner is paused before it is destroyed, then the field is set to null.
        adView.pause();
        adView.destroy();
        adView = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2001:
                // An empty grantResults, which a cancelled request yields, counts as a refusal and
                // goes to requestStoragePermission. On a grant, code 2001 does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    requestStoragePermission();
                }

                break;
            case 2002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, codes 2002, 2003 and 2004 act on page 0's fragment: a PDF save,
                    // a PNG save and OCR respectively.
                    MainFragment.getInstance(0).saveAsFile("PDF");
                } else {
                    requestStoragePermission();
                }


                break;
            case 2003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainFragment.getInstance(0).saveAsFile("PNG");
                } else {
                    requestStoragePermission();
                }


                break;
            case 2004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainFragment.getInstance(0).startOcr();
                } else {
                    requestStoragePermission();
                }


                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag once permission is granted means a later refusal starts
        // requestStoragePermission's two-step sequence over.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AppPreferences.setAllowPermissionInSettings(getApplication(), false);
        }
        StorageUtils.getExportDir();
        // Resumes the banner that onPause paused, or finds and loads it again if onDestroy set the
        // field to null.
        if (adView == null) {
            adView = findViewById(R.id.adView);
            AdManager.INSTANCE.loadBannerAd(this, adView);
        }else
        {
            adView.resume();
        }
        Analytics.startSession();
        Analytics.logEvent("enter "+MainActivity.class.getSimpleName());
    }

}
