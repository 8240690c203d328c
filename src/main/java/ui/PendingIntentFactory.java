/*
 * Builds the widget's tap action that opens the alarm list, first checking that some activity can
 * handle it.
 */
package ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class PendingIntentFactory {

    /** Opens the alarm clock app, or null when there is none. */
    public static PendingIntent create(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        // Request code 0 on every call, so repeated calls match one existing PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
