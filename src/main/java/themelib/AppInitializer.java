/*
 * Logs one session line under the same tag EventLogger uses, with the app key and package name
 * from SdkConfig; unset values print as "null".
 */
package themelib;

import android.content.Context;
import android.util.Log;

/**
 * Starts the analytics session. The analytics service is not rebuilt here: EventLogger writes its
 * events to the log, so starting it only records the session.
 */
public class AppInitializer {

    public static void initialize(Context context) {
        Log.i("EventLogger", SdkConfig.getAppKey() + " session " + SdkConfig.getPackageName());
    }
}
