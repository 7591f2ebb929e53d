/*
 * Sets up process-wide services at startup and ties speech and analytics to whether any activity
 * is in the foreground. onCreate registers ActivityLifecycleTracker, stores the application
 * context in appContext, initializes Parse and saves the installation, then starts the dictionary
 * load. The tracker counts started activities. The first start reinitializes the speaker and
 * reports an organic open, and the last stop halts and shuts down speech and flushes analytics.
 * Both paths read appContext, so it must be assigned in onCreate before any activity starts.
 */
package com.calvatix.cjkviewer.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import app.analytics.Analytics
import app.analytics.Constants.EventNames
import app.analytics.Constants.ParamKeys
import app.dictionary.ChineseConverter
import app.export.UsageCounter
import app.prefs.AppPreferences
import app.speech.TtsSpeaker
import com.parse.Parse
import com.parse.ParseInstallation
import org.json.JSONObject

class MainApplication : MultiDexApplication() {
    override fun onCreate() {

        super.onCreate()

        this.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        
        // Reading a lateinit property before it is assigned throws, so this must run before the
        // tracker or reportOrganicInstall read appContext.
        appContext = this.applicationContext

        val builder = Parse.Configuration.Builder(this.applicationContext)
                .applicationId("YOUR_PARSE_APP_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server("https://parse-server.example/parse/")
        AppPreferences.isDebugModeOff(this.applicationContext)
        // The builder's settings take effect only through this call, which must come before
        // ParseInstallation is used below.
        Parse.initialize(builder.build())
        
        val installation = ParseInstallation.getCurrentInstallation()
        installation.put("GCMSenderId", "YOUR_GCM_SENDER_ID")
        // This returns at once and the save runs asynchronously, so onCreate neither waits for it
        // nor sees it fail.
        installation.saveInBackground()

        
        UsageCounter.getInstance()
        
        ChineseConverter.load(NoOpCallback)        
    }
    
    
    class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities that have started and not yet stopped, and 0 means the app is in the
         * background. Opening B from A runs A started (1), B started (2), A stopped (1), so
         * neither transition fires.
         */
        var startedCount = 0
        
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) {
                Log.e("speech", "onActivityStarted")
                // The speaker is reinitialized on each return to the foreground because the last
                // stop shuts its engine down.
                TtsSpeaker.getInstance(MainApplication.appContext).reinitialize()  
                
                // Reset so the report below runs on every foreground transition, even if
                // organicReportEnabled was cleared elsewhere.
                organicReportEnabled = true
                MainApplication.reportOrganicInstall()                
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                Log.e("speech", "onActivityStopped")

                if (MainApplication.appContext != null) {
                    TtsSpeaker.getInstance(MainApplication.appContext).stopSpeaking()
                    TtsSpeaker.getInstance(MainApplication.appContext).shutdownEngine()
                    Analytics.getInstance(MainApplication.appContext).flushAllCounters()
                    Analytics.getInstance(MainApplication.appContext).flush()
                }
            }         
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    
    }
    
    companion object {
        lateinit var appContext : Context
        
        var organicReportEnabled : Boolean = true
        
        /**
         * Sends an "Organic" install-type event and bumps the organic open count. It does nothing
         * while organicReportEnabled is false. Because it runs on each foreground transition, the
         * count grows per app open, not per install.
         */
        fun reportOrganicInstall() {
            if (!MainApplication.organicReportEnabled) {
                return
            }
            
            var params = JSONObject()
            params.put(ParamKeys.type, "Organic")
            Analytics.getInstance(appContext)
                    .trackEvent(EventNames.appInstallType, params)
            
            Analytics.getInstance(appContext).incrementCount(ParamKeys.OrganicCounts.appOpenOrganicCount)
        }
        
    }

    /**
     * Lets onCreate start the dictionary load without waiting for it or reacting to its result,
     * null included.
     */
    object NoOpCallback : app.dictionary.ChineseConverter.LoadCallback {
        override fun onLoaded(result: Boolean?) {
        }
    }
}
