/*
 * Registers for the minute tick and for clock or time-zone changes, and calls the listener with no
 * data on each one. ACTION_TIME_TICK reaches only receivers registered at runtime, which is why
 * this registers through ReceiverClient; the listener must be set before start.
 */
package themelib;

import android.content.Context;
import android.content.Intent;

import app.theme.ui.UpdateNotifier;

/**
 * Reports each minute's tick and changes of the time or time zone.
 */
public class SettingsClient extends ReceiverClient {

    private UpdateNotifier.VoidCallback listener;

    private SettingsClient(Context context) {
        super(context, Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);
    }

    public static SettingsClient create(Context context) {
        return new SettingsClient(context);
    }

    public void setListener(UpdateNotifier.VoidCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onResult();
    }
}
