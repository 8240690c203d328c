/*
 * Writes each event as one info line: the app key, the name, and "=value" only when a value is
 * given.
 */
package app.theme.ui;

import android.content.Context;
import android.util.Log;

import themelib.SdkConfig;

/**
 * Analytics events. The analytics service is not rebuilt here: events go to the log, tagged with
 * the app key that SdkConfig holds.
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    public static void logEvent(Context context, String name) {
        // Produces the same line with no "=value" part.
        logEvent(context, name, null);
    }

    public static void logEvent(Context context, String name, String value) {
        Log.i(TAG, SdkConfig.getAppKey() + " " + name + (value == null ? "" : "=" + value));
    }
}
