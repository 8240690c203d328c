/*
 * Listens for the set_automatic_value broadcast and passes its value extra to the widget
 * configuration activity through setAutomaticValue.
 */
package app.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.a.child.with.brown.hair.cherryblossomgirlsecond.WidgetConfigActivity;

public class SetAutomaticValueReceiver extends BroadcastReceiver {
    final WidgetConfigActivity activity;

    public SetAutomaticValueReceiver(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored.
        if ("set_automatic_value".equals(action)) {
            // If the extra is absent this is null, and it is passed on as it is.
            String value = intent.getStringExtra("value");
            WidgetConfigActivity.setAutomaticValue(activity, value);
        }
    }
}
