/*
 * Base activity for the app's screens. It puts a slide-up or slide-down transition on every
 * activity start and finish, locks the screen to portrait, and initializes ads and Firebase in
 * onCreate. It also attributes the install. onCreate asks Firebase Dynamic Links for a pending
 * link on the launch intent and schedules OrganicInstallTask for ten seconds later. Both paths
 * share the IsAppInstalled preference. The success listener logs an "InOrganic" install whenever
 * link data arrives and sets the preference. The delayed task logs an "Organic" install only while
 * the preference is still false.
 */
package com.calvatix.cjkviewer.activities.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.analytics.Analytics
import app.analytics.Constants.EventNames
import app.analytics.Constants.ParamKeys
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import org.json.JSONObject

open class AppActivity: FragmentActivity() {

	override fun startActivityFromFragment(
		fragment: Fragment,
		intent: Intent?,
		requestCode: Int,
		options: Bundle?
	) {
		super.startActivityFromFragment(fragment, intent, requestCode, options)
		// Must come right after the start call: the new screen slides up while the current one
		// stays in place.
		overridePendingTransition(R.anim.slide_up, R.anim.stay)
	}

	override fun finish() {
		super.finish()
		// Called after finish, so the closing screen slides down and the one beneath it stays
		// still.
		overridePendingTransition(R.anim.stay, R.anim.slide_down)
	}

	override fun startActivity(intent: Intent?) {
		super.startActivity(intent)
		overridePendingTransition(R.anim.slide_up, R.anim.stay)
	}

	override fun startActivityForResult(intent: Intent?, requestCode: Int) {
		super.startActivityForResult(intent, requestCode)
		overridePendingTransition(R.anim.slide_up, R.anim.stay)
	}

	// Records an organic install if no dynamic link has done so within 10 seconds
	fun scheduleInstallTracking() {
		// Handler() binds to the calling thread's looper, so when called from onCreate the task
		// runs on the main thread. 10000L is in milliseconds.
		Handler().postDelayed(OrganicInstallTask, 10000L)
	}

	override fun onCreate(savedInstanceState: Bundle?) {

		// The theme is set before super.onCreate so it applies before any view is inflated.
		setTheme(R.style.EmptyTheme)
		super.onCreate(savedInstanceState)

		MobileAds.initialize(this)

		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

		FirebaseApp.initializeApp(this)

		// getDynamicLink resolves asynchronously. The listeners below may fire before or after the
		// ten-second organic task.
		val dynamicDeepLink = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)

		// Passing the activity scopes these listeners to its lifecycle, so they are removed when
		// the activity stops.
		dynamicDeepLink.addOnSuccessListener(this, DynamicLinkSuccessListener)
		dynamicDeepLink.addOnFailureListener(this, DynamicLinkFailureListener)

		// Runs on every onCreate, including recreation. Repeat runs log nothing once
		// IsAppInstalled is true.
		scheduleInstallTracking()

	}

	override fun onDestroy() {
		super.onDestroy()
		Log.e("SpeechUtteranceListener", "AppActivity onDestroy")
	}

	open fun onLeftMenuClicked(view: View) {
		// Default left-menu action closes the screen, with the slide-down transition from finish.
		finish()
	}

	/**
	 * Empty by default; subclasses override it to react to the right menu.
	 */
	open fun onRightMenuClicked(view: View) {

	}

	object OrganicInstallTask: Runnable {
		override fun run() {
			// A missing preference reads as false, so the first run logs the organic install.
			if (!AppPreferences.getBooleanPreference("IsAppInstalled", false)) {

				val params = JSONObject()
				params.put(ParamKeys.type, "Organic")
				Analytics.getInstance(MainApplication.appContext).trackEvent(EventNames.appInstall, params)
				val userProps = JSONObject()
				userProps.put(EventNames.appOpen, "Organic")
				Analytics.getInstance(MainApplication.appContext).setUserProperties(userProps)

				// Set after logging, so later scheduled runs skip the event.
				AppPreferences.setBooleanPreference("IsAppInstalled", true)
			}
		}
	}

	object DynamicLinkSuccessListener: OnSuccessListener<PendingDynamicLinkData> {
		override fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {

			// Cleared on every success, whether or not link data was found.
			MainApplication.organicReportEnabled = false
			var deepLink: Uri? = null
			if (pendingDynamicLinkData != null) {
				deepLink = pendingDynamicLinkData.link

				val params = JSONObject()
				params.put(ParamKeys.type, "InOrganic")
				params.put(ParamKeys.url, deepLink)
				deepLink?.let { uri: Uri ->
					uri.toString().run {
						// Compares the whole link string for exact equality. If nothing matches,
						// no source key is added and the event is still sent.
						when {
							this == "fb.sampleapp.example" -> {
								params.put(ParamKeys.source, "Facebook")
							}
							this == "tw.sampleapp.example" -> {
								params.put(ParamKeys.source, "Twitter")
							}
							this == "yt.sampleapp.example" -> {
								params.put(ParamKeys.source, "Youtube")
							}
							this == "ig.sampleapp.example" -> {
								params.put(ParamKeys.source, "Instagram")
							}
							this == "sc.sampleapp.example" -> {
								params.put(ParamKeys.source, "Snapchat")
							}
						}
					}
				}

				Analytics.getInstance(MainApplication.appContext).trackEvent(EventNames.appInstall, params)
				val userProps = JSONObject()
				userProps.put(EventNames.appOpen, "InOrganic")
				Analytics.getInstance(MainApplication.appContext).setUserProperties(userProps)

				// Set here too, so a later OrganicInstallTask finds true and logs nothing.
				AppPreferences.setBooleanPreference("IsAppInstalled", true)
			} else {
				MainApplication.organicReportEnabled = false
			}
		}
	}

	object DynamicLinkFailureListener: OnFailureListener {
		override fun onFailure(e: Exception) {
			// Failure only logs. The preference stays untouched, so the organic task can still
			// record the install.
			Log.e("", "getDynamicLink:onFailure", e)
		}
	}
}
