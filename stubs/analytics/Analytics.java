// Stand-in for an analytics SDK that no registry serves: keeps the API key, whether a session is
// open, and the events it is given (while TrackingConfig.enabled), in memory.
package analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import tracking.config.TrackingConfig;

public class Analytics {
    public static String apiKey;
    public static boolean sessionStarted;
    public static boolean loggingEnabled, sessionTrackingEnabled, errorReportingEnabled;
    public static final List<String> events = new ArrayList<>();

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setSessionTrackingEnabled(boolean enabled) {
        sessionTrackingEnabled = enabled;
    }

    public static void setErrorReportingEnabled(boolean enabled) {
        errorReportingEnabled = enabled;
    }

    public static void startSession() {
        sessionStarted = true;
    }

    public static void startSession(Context context) {
        startSession();
    }

    public static void stopSession(Context context) {
        sessionStarted = false;
    }

    public static void logEvent(String name) {
        if (TrackingConfig.enabled) {
            events.add(name);
        }
    }
}
