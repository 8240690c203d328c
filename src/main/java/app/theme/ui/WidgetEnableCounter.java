/*
 * Counts enabled widget instances in one static field shared by every caller in the process. Each
 * disable decrements the count. At zero or below, the count is reset to zero and the sync service
 * is stopped, so extra disables never leave it negative.
 */
package app.theme.ui;

import android.content.Context;
import android.util.Log;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

public class WidgetEnableCounter {

    private static int enabledCount = 0;

    public static void onWidgetEnabled(Context context) {
        enabledCount++;
        Log.i("WidgetService", "onWidgetEnabled count: " + enabledCount);
    }

    public static void onWidgetDisabled(Context context) {
        enabledCount--;
        Log.i("WidgetService", "onWidgetDisabled count: " + enabledCount);
        if (enabledCount <= 0) {
            enabledCount = 0;
            WidgetService.stopSyncService(context);
        }
    }

}
