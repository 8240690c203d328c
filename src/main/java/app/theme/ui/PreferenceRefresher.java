/*
 * Re-arms the repeating sync alarm from the saved frequency each time it is called.
 */
package app.theme.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetService;

/**
 * Arms the alarm that starts WidgetService's sync every N minutes of the saved sync frequency,
 * or cancels it for "-1".
 */
public class PreferenceRefresher {

    public static void refresh(Context context) {
        Intent intent = new Intent("app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.ACTION_WNVRHjCXoVi");
        intent.setComponent(new ComponentName(context, WidgetService.class));
        PendingIntent operation = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first matches the same PendingIntent (same action and component), so a
        // repeated call replaces the alarm instead of adding one, and "-1" leaves none armed.
        alarms.cancel(operation);
        String minutes = SettingsStore.getSyncFrequency(context.getContentResolver());
        if (!"-1".equals(minutes)) {
            // Converts minutes to milliseconds: "30" gives 1,800,000 ms, with the first firing one
            // interval from now. A non-numeric value throws NumberFormatException.
            long interval = Long.parseLong(minutes) * 60 * 1000;
            // RTC does not wake a sleeping device; a missed alarm is delivered when the device
            // next wakes.
            alarms.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, operation);
        }
    }
}
